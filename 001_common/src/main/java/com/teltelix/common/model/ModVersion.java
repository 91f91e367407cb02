/*
 * A project version with the lists needed to test compatibility and pick its file.
 */
package com.teltelix.common.model;

import java.util.List;
import java.util.Optional;

/** A Modrinth version of a project. */
public record ModVersion(String id, String projectId, String name, String versionNumber,
                         String versionType, String datePublished, List<String> gameVersions,
                         List<String> loaders, List<ModFile> files, List<ModDependency> dependencies) {

    public boolean supports(MinecraftVersion mcVersion, LoaderType loader) {
        // Both ids must appear exactly: for 1.21.1 on NeoForge, gameVersions needs "1.21.1" and
        // loaders needs "neoforge".
        return gameVersions.contains(mcVersion.id()) && loaders.contains(loader.modrinthCategory());
    }

    /** The file marked primary, else the first file. */
    public Optional<ModFile> primaryFile() {
        // An empty files list gives an empty Optional.
        return files.stream().filter(ModFile::primary).findFirst().or(() -> files.stream().findFirst());
    }
}
