package com.teltelix.common;

import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.util.PathSafety;

import java.nio.file.Path;

/**
 * Centralizes every filesystem path used by mod-roulette so file names and nesting live
 * in exactly one place. All paths are derived from a single Minecraft directory.
 */
public final class RouletteLayout {

    /** Top-level subdirectory; everything managed by mod-roulette lives under here. */
    public static final String ROOT_DIR = "mod-roulette";
    /** Manifest file name inside a world workspace. */
    public static final String MANIFEST_FILE = "teltelix.json";
    /** The active profile file name. */
    public static final String ACTIVE_PROFILE_FILE = "active-profile.json";
    /** A pending restart request, if any. */
    public static final String RESTART_REQUEST_FILE = "restart-request.json";
    /** Catalog file name inside the catalogs directory. */
    public static final String CATALOG_FILE = "catalog.json";

    private final Path minecraftDir;

    public RouletteLayout(Path minecraftDir) {
        // Normalizing once here makes every derived path absolute and free of "." and ".."
        // segments. Two layouts built from different spellings of one directory therefore yield
        // equal paths.
        this.minecraftDir = minecraftDir.toAbsolutePath().normalize();
    }

    public Path minecraftDir() {
        return minecraftDir;
    }

    /** The live mods directory loaders actually read. */
    public Path modsDir() {
        // This directory sits directly under the Minecraft directory, outside rootDir, so
        // everything else here stays under the mod-roulette subdirectory.
        return minecraftDir.resolve("mods");
    }

    /** Root of all mod-roulette managed state. */
    public Path rootDir() {
        return minecraftDir.resolve(ROOT_DIR);
    }

    /** Catalog json for a given loader+version. */
    public Path catalogFile(LoaderType loader, MinecraftVersion mcVersion) {
        // Catalogs nest by loader category and then version id, as
        // mod-roulette/catalogs/<category>/<version id>/catalog.json. If this nesting changes,
        // catalogs already written at the old paths are no longer found.
        return rootDir()
                .resolve("catalogs")
                .resolve(loader.modrinthCategory())
                .resolve(mcVersion.id())
                .resolve(CATALOG_FILE);
    }

    /** Parent directory holding every world workspace. */
    public Path worldsDir() {
        return rootDir().resolve("worlds");
    }

    /** Workspace directory for a single world, with the id sanitized to a safe path segment. */
    public Path worldDir(String worldId) {
        // The world id goes through PathSafety.sanitizeSegment before it is resolved. worldModsDir
        // and worldManifest are built on this method, so they get the same treatment.
        return worldsDir().resolve(PathSafety.sanitizeSegment(worldId));
    }

    /** The mods directory of a world workspace. */
    public Path worldModsDir(String worldId) {
        return worldDir(worldId).resolve("mods");
    }

    /** The manifest file of a world workspace. */
    public Path worldManifest(String worldId) {
        return worldDir(worldId).resolve(MANIFEST_FILE);
    }

    /** Core mods directory for a loader+version. */
    public Path coreModsDir(LoaderType loader, MinecraftVersion mcVersion) {
        // This uses the same loader/version nesting as catalogFile but returns a directory rather
        // than a file.
        return rootDir()
                .resolve("core-mods")
                .resolve(loader.modrinthCategory())
                .resolve(mcVersion.id());
    }

    /** Global backups root. */
    public Path backupsDir() {
        return rootDir().resolve("backups");
    }

    /** The persisted active-profile file. */
    public Path activeProfileFile() {
        return rootDir().resolve(ACTIVE_PROFILE_FILE);
    }

    /** Pending restart request marker. */
    public Path restartRequestFile() {
        return rootDir().resolve(RESTART_REQUEST_FILE);
    }
}
