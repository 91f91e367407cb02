/*
 * Turns a catalog project into one concrete version and hash-bearing primary file for the fixed
 * loader and Minecraft target held in its fields. resolve fetches candidates from the API and
 * ranks them with chooseBestVersion, while resolveDependency takes a version chosen elsewhere and
 * only checks its file. Both wrap the result in a ResolvedMod, and the accessors let
 * DependencyResolver reuse the same client and target.
 */
package com.teltelix.common.resolve;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.api.ModrinthApiClient;
import com.teltelix.common.model.CatalogProject;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.model.ModFile;
import com.teltelix.common.model.ModRole;
import com.teltelix.common.model.ModVersion;
import com.teltelix.common.model.SelectedMod;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * Resolves one catalog project to the concrete version + primary file to download
 * for a locked loader/Minecraft target. Returns one ResolvedMod by role.
 */
public final class ModResolver {

    private final ModrinthApiClient api;
    private final LoaderType loader;
    private final MinecraftVersion mcVersion;

    public ModResolver(ModrinthApiClient api, LoaderType loader, MinecraftVersion mcVersion) {
        this.api = api;
        this.loader = loader;
        this.mcVersion = mcVersion;
    }

    public ResolvedMod resolve(CatalogProject project, ModRole role) {
        List<ModVersion> versions = api.getCompatibleVersions(project.projectId(), loader, mcVersion);
        // Throws when no fetched version passes chooseBestVersion's filters, naming the slug and
        // target so the failure can be acted on.
        ModVersion version = chooseBestVersion(versions).orElseThrow(() -> new TelteLixException.InvalidData(
                "No compatible version of '" + project.slug() + "' for "
                        + loader.modrinthCategory() + " " + mcVersion.id()));
        ModFile file = version.primaryFile().filter(ModFile::hasHash)
                .orElseThrow(() -> new TelteLixException.InvalidData(
                        "Version of '" + project.slug() + "' has no verifiable primary file"));
        // Primary mods pass null for requiredBy; only resolveDependency fills it.
        SelectedMod selected = SelectedMod.of(role, project, version, file, null);
        return new ResolvedMod(selected, version);
    }

    /** Resolve a dependency project (already-known project) the same way. */
    public ResolvedMod resolveDependency(CatalogProject project, ModVersion version, String requiredBy) {
        // DependencyResolver may pass a pinned version that never went through chooseBestVersion,
        // so for such a version this is the only place its file is required to carry a hash.
        ModFile file = version.primaryFile().filter(ModFile::hasHash)
                .orElseThrow(() -> new TelteLixException.InvalidData(
                        "Dependency '" + project.slug() + "' has no verifiable primary file"));
        SelectedMod selected = SelectedMod.of(ModRole.DEPENDENCY, project, version, file, requiredBy);
        return new ResolvedMod(selected, version);
    }

    /**
     * Picks the best compatible version: must support the loader + MC target and
     * have a hashed primary file, then preference release > beta > others,
     * then most recently published.
     */
    public Optional<ModVersion> chooseBestVersion(List<ModVersion> versions) {
        // The sort key is type rank ascending, then publish date descending, so min picks the
        // newest release, falling back to the newest beta and then anything else; a release
        // published well before a beta still wins because rank 0 beats rank 1.
        return versions.stream()
                .filter(v -> v.supports(mcVersion, loader))
                .filter(v -> v.primaryFile().map(ModFile::hasHash).orElse(false))
                .min(Comparator.<ModVersion>comparingInt(ModResolver::versionTypeRank)
                        .thenComparing(Comparator.comparing(ModVersion::datePublished).reversed()));
    }

    private static int versionTypeRank(ModVersion version) {
        // A missing version type counts as a release.
        String type = version.versionType() == null ? "release" : version.versionType().toLowerCase();
        return switch (type) {
            case "release" -> 0;
            case "beta" -> 1;
            default -> 2;
        };
    }

    public LoaderType loader() { return loader; }

    public MinecraftVersion mcVersion() { return mcVersion; }

    public ModrinthApiClient api() { return api; }
}
