package com.teltelix.common.pipeline;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.TelteLixException;
import com.teltelix.common.api.ModrinthApiClient;
import com.teltelix.common.catalog.CatalogManager;
import com.teltelix.common.download.DownloadListener;
import com.teltelix.common.download.ModDownloader;
import com.teltelix.common.manifest.ManifestWriter;
import com.teltelix.common.manifest.WorldProfileManager;
import com.teltelix.common.model.BuildSeedCode;
import com.teltelix.common.model.CatalogProject;
import com.teltelix.common.model.CatalogSnapshot;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.model.ModRole;
import com.teltelix.common.model.RouletteResult;
import com.teltelix.common.model.SelectedMod;
import com.teltelix.common.model.WorldModProfile;
import com.teltelix.common.resolve.DependencyResolver;
import com.teltelix.common.resolve.ModResolver;
import com.teltelix.common.resolve.ResolvedMod;
import com.teltelix.common.roulette.RouletteSelector;
import com.teltelix.common.seedcode.BuildSeedCodeGenerator;
import com.teltelix.common.util.PathSafety;

import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Joins catalog, selection, seed codes, resolution, download and manifests into the steps the
 * screens run: load the catalog, spin, spin from a code, and materialize a spin into a world.
 */
public final class RouletteEngine {

    /** Stored in each catalog snapshot built by this engine. */
    public static final String CATALOG_VERSION = "1";

    private final ModrinthApiClient api;
    private final ModDownloader downloader;
    private final RouletteLayout layout;
    private final LoaderType loader;
    private final MinecraftVersion mcVersion;
    private final CatalogManager catalogs;
    private final WorldProfileManager profiles;

    public RouletteEngine(ModrinthApiClient api, ModDownloader downloader, RouletteLayout layout,
                          LoaderType loader, MinecraftVersion mcVersion) {
        this.api = api;
        this.downloader = downloader;
        this.layout = layout;
        this.loader = loader;
        this.mcVersion = mcVersion;
        this.catalogs = new CatalogManager(api, layout);
        this.profiles = new WorldProfileManager(layout);
    }

    public CatalogSnapshot ensureCatalog() {
        return catalogs.loadOrBuild(loader, mcVersion, CATALOG_VERSION);
    }

    public CatalogSnapshot refreshCatalog() {
        return catalogs.refresh(loader, mcVersion, CATALOG_VERSION);
    }

    public RoulettePreview spin(String worldName, String seedText, int modCount) {
        long worldSeed = parseSeed(seedText);
        CatalogSnapshot catalog = ensureCatalog();
        RouletteResult result = RouletteSelector.spin(catalog, loader, mcVersion, modCount, worldSeed);
        BuildSeedCode code = BuildSeedCodeGenerator.generate(loader, mcVersion, modCount, worldSeed,
                catalog.catalogHash());
        return new RoulettePreview(worldName, worldSeed, result, code);
    }

    /** Rebuilds the spin a code was made from; the code must name the current catalog. */
    public RoulettePreview spinFromCode(String worldName, BuildSeedCode code) {
        CatalogSnapshot catalog = ensureCatalog();
        if (!catalog.shortHash().equals(code.catalogShortHash())) {
            throw new TelteLixException.InvalidSeedCode(
                    "This build seed code was made for catalog " + code.catalogShortHash()
                            + ", but the current catalog is " + catalog.shortHash() + ".");
        }
        RouletteResult result = RouletteSelector.spin(catalog, loader, mcVersion, code.modCount(), code.worldSeed());
        return new RoulettePreview(worldName, code.worldSeed(), result, code);
    }

    /** Resolves, downloads and verifies the preview's mods into a new world workspace and saves its manifest. */
    public WorldModProfile materialize(RoulettePreview preview, DownloadListener listener) {
        RouletteResult result = preview.result();
        ModResolver resolver = new ModResolver(api, loader, mcVersion);
        ResolvedMod worldgen = resolver.resolve(result.worldgenProject(), ModRole.WORLDGEN);
        List<ResolvedMod> randomMods = new ArrayList<>();
        for (CatalogProject project : result.randomProjects()) {
            randomMods.add(resolver.resolve(project, ModRole.RANDOM));
        }
        List<ResolvedMod> primary = new ArrayList<>(List.of(worldgen));
        primary.addAll(randomMods);
        Set<String> included = new HashSet<>();
        primary.forEach(mod -> included.add(mod.projectId()));
        List<ResolvedMod> dependencies = new DependencyResolver(resolver).resolve(primary, included);

        List<SelectedMod> files = new ArrayList<>();
        primary.forEach(mod -> files.add(mod.selected()));
        dependencies.forEach(mod -> files.add(mod.selected()));
        String worldId = newWorldId(preview.worldName());
        downloader.downloadAll(files, layout.worldModsDir(worldId), listener);

        WorldModProfile profile = ManifestWriter.buildProfile(worldId, preview.worldName(), preview.worldSeed(),
                preview.buildSeedCode().format(), loader, mcVersion, result.modCount(), result.catalogHash(),
                Instant.now().toString(), worldgen, randomMods, dependencies);
        return profiles.saveProfile(profile);
    }

    public WorldProfileManager profileManager() {
        return profiles;
    }

    /** Seed text as Minecraft reads it: a number is parsed, other text uses its String hash. */
    static long parseSeed(String seedText) {
        String text = seedText.trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return text.hashCode();
        }
    }

    /** A safe folder name for the world, free both in the saves folder and among the workspaces. */
    private String newWorldId(String worldName) {
        String base = PathSafety.sanitizeSegment(worldName);
        String id = base;
        for (int n = 2; Files.exists(layout.minecraftDir().resolve("saves").resolve(id))
                || Files.exists(layout.worldDir(id)); n++) {
            // The suffix takes the place of a long name's last characters, so worldDir does not cut
            // the id back to one that is already taken.
            String suffix = "-" + n;
            id = base.substring(0, Math.min(base.length(), PathSafety.MAX_SEGMENT - suffix.length())) + suffix;
        }
        return id;
    }
}
