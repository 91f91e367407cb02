package com.teltelix.common.catalog;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.RouletteLayout;
import com.teltelix.common.api.ModrinthApiClient;
import com.teltelix.common.json.Json;
import com.teltelix.common.model.CatalogProject;
import com.teltelix.common.model.CatalogSnapshot;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.model.ModProject;
import com.teltelix.common.util.Hashing;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Builds, caches and loads {@link CatalogSnapshot} files for a given loader
 * and Minecraft version. The hash is a deterministic SHA-256 over the sorted
 * project set so two snapshots with the same content always have the same
 * hash, regardless of the order they were fetched in.
 */
public final class CatalogManager {

    private static final Logger LOG = Logger.getLogger(CatalogManager.class.getName());

    /** Default Modrinth search breadth. */
    public static final int DEFAULT_MAX_PROJECTS = 750;

    private final ModrinthApiClient api;
    private final RouletteLayout layout;

    public CatalogManager(ModrinthApiClient api, RouletteLayout layout) {
        this.api = api;
        this.layout = layout;
    }

    /** Fetch the project list from Modrinth and build an in-memory snapshot. */
    public CatalogSnapshot buildCatalog(LoaderType loader, MinecraftVersion mcVersion, String catalogVersion) {
        return buildCatalog(loader, mcVersion, catalogVersion, DEFAULT_MAX_PROJECTS);
    }

    public CatalogSnapshot buildCatalog(LoaderType loader, MinecraftVersion mcVersion, String catalogVersion,
                                        int maxProjects) {
        List<ModProject> projects = api.searchAllMods(loader, mcVersion, maxProjects);
        // Keeps the first project seen for each id, so duplicates from the search collapse. The
        // toMap result has no defined order, so the values are re-sorted by id to give a stable
        // list.
        List<CatalogProject> catalogProjects = projects.stream()
                .filter(ModProject::isClientCompatible)
                .map(ModProject::toCatalogProject)
                .collect(Collectors.toMap(CatalogProject::projectId, p -> p, (a, b) -> a))
                .values()
                .stream()
                .sorted(Comparator.comparing(CatalogProject::projectId))
                .collect(Collectors.toList());

        // An empty result is raised as an error instead of being returned, so loadOrBuild and
        // refresh never save an empty catalog.
        if (catalogProjects.isEmpty()) {
            throw new TelteLixException.Network(
                    "Modrinth returned no compatible mods for "
                            + loader.modrinthCategory() + " " + mcVersion.id());
        }

        // The hash covers only the filtered, de-duplicated list that is stored in the snapshot, so
        // validateLoaded can recompute it from the file alone.
        String hash = computeCatalogHash(loader, mcVersion, catalogProjects);
        CatalogSnapshot snapshot = new CatalogSnapshot(
                catalogVersion,
                loader.modrinthCategory(),
                mcVersion.id(),
                hash,
                catalogProjects);
        LOG.info(() -> "Built catalog " + snapshot.shortHash()
                + " with " + catalogProjects.size() + " projects");
        return snapshot;
    }

    public void save(CatalogSnapshot snapshot, LoaderType loader, MinecraftVersion mcVersion) {
        Path file = layout.catalogFile(loader, mcVersion);
        Json.writeFile(file, snapshot);
        LOG.info(() -> "Saved catalog to " + file);
    }

    /**
     * A missing file yields empty, but a file for the wrong target or with a bad hash throws.
     * loadOrBuild therefore fails on such a file rather than rebuilding over it.
     */
    public Optional<CatalogSnapshot> load(LoaderType loader, MinecraftVersion mcVersion) {
        Path file = layout.catalogFile(loader, mcVersion);
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        CatalogSnapshot snapshot = Json.readFile(file, CatalogSnapshot.class);
        validateLoaded(snapshot, loader, mcVersion);
        return Optional.of(snapshot);
    }

    /** Returns the cached snapshot, or builds and saves a fresh one. */
    public CatalogSnapshot loadOrBuild(LoaderType loader, MinecraftVersion mcVersion, String catalogVersion) {
        // orElseGet runs the network build and save only on a cache miss.
        return load(loader, mcVersion).orElseGet(() -> {
            CatalogSnapshot fresh = buildCatalog(loader, mcVersion, catalogVersion);
            save(fresh, loader, mcVersion);
            return fresh;
        });
    }

    /** Force a re-fetch + save (ignores any cached file). */
    public CatalogSnapshot refresh(LoaderType loader, MinecraftVersion mcVersion, String catalogVersion) {
        CatalogSnapshot fresh = buildCatalog(loader, mcVersion, catalogVersion);
        save(fresh, loader, mcVersion);
        return fresh;
    }

    /**
     * The target check runs first to give a clearer message. The hash header includes loader and
     * version, so a mismatched target would also fail the hash check.
     */
    private void validateLoaded(CatalogSnapshot snapshot, LoaderType loader, MinecraftVersion mcVersion) {
        if (!loader.modrinthCategory().equals(snapshot.loader())
                || !mcVersion.id().equals(snapshot.minecraftVersion())) {
            throw new TelteLixException.InvalidData(
                    "Catalog on disk targets " + snapshot.loader() + " "
                            + snapshot.minecraftVersion() + " but " + loader.modrinthCategory()
                            + " " + mcVersion.id() + " was requested");
        }
        // Integrity check: re-compute the hash from the projects in the file and
        // require it to match what the file claims.
        String recomputed = computeCatalogHash(loader, mcVersion, snapshot.projects());
        if (!recomputed.equals(snapshot.catalogHash())) {
            throw new TelteLixException.InvalidData(
                    "Catalog hash mismatch (file may be corrupted or hand-edited): expected "
                            + snapshot.catalogHash() + " but content hashes to " + recomputed);
        }
    }

    /**
     * Upper-case SHA-256 of a canonical representation: each project becomes
     * {@code projectId:cat1,cat2,...;} with lower-cased, sorted categories,
     * projects sorted by id. The header lists the loader and Minecraft version
     * so the same mod set on a different target produces a different hash.
     */
    public static String computeCatalogHash(LoaderType loader,
                                            MinecraftVersion mcVersion,
                                            List<CatalogProject> projects) {
        StringBuilder sb = new StringBuilder("MRW-CATALOG-v1|")
                .append("loader=").append(loader.modrinthCategory()).append('|')
                .append("minecraft=").append(mcVersion.id()).append('|');
        // Sorting here makes the hash independent of list order. Duplicate ids are not removed, so
        // each copy contributes. For example, project "abc" with categories ["Tech", "Magic"]
        // becomes "abc:magic,tech;".
        projects.stream()
                .sorted(Comparator.comparing(CatalogProject::projectId))
                .forEach(project -> {
                    String categories = project.categories().stream()
                            .map(c -> c.toLowerCase(Locale.ROOT))
                            .sorted()
                            .collect(Collectors.joining(","));
                    sb.append(project.projectId())
                            .append(':').append(categories)
                            .append(';');
                });
        // validateLoaded compares hashes with case-sensitive equals, so stored hashes must use
        // this upper-case form.
        return Hashing.sha256Hex(sb.toString()).toUpperCase(Locale.ROOT);
    }
}
