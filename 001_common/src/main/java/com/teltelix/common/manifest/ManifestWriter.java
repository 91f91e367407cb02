/*
 * Assembles a format-version 1 WorldModProfile from a world's resolved mods and writes it as JSON.
 * buildProfile puts the worldgen mod first in the selected list, then the random mods in their
 * given order, and keeps dependencies in a separate list. The seed is stored as its decimal
 * string, so -42 becomes "-42".
 */
package com.teltelix.common.manifest;

import com.teltelix.common.json.Json;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.model.SelectedMod;
import com.teltelix.common.model.WorldModProfile;
import com.teltelix.common.resolve.ResolvedMod;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Builds and writes {@link WorldModProfile} JSON files. */
public final class ManifestWriter {

    private ManifestWriter() {
    }

    public static WorldModProfile buildProfile(String worldId,
                                               String worldName,
                                               long canonicalWorldSeed,
                                               String buildSeedCode,
                                               LoaderType loader,
                                               MinecraftVersion mcVersion,
                                               int modCount,
                                               String catalogHash,
                                               String createdAtIso,
                                               ResolvedMod worldgen,
                                               List<ResolvedMod> randomMods,
                                               List<ResolvedMod> dependencies) {
        // The worldgen mod always comes first: with two random mods, selected holds [worldgen,
        // random1, random2], three entries in all.
        List<SelectedMod> selected = new ArrayList<>();
        selected.add(worldgen.selected());
        for (ResolvedMod mod : randomMods) {
            selected.add(mod.selected());
        }
        List<SelectedMod> deps = new ArrayList<>();
        for (ResolvedMod dep : dependencies) {
            deps.add(dep.selected());
        }
        // Format version is fixed at 1, the highest version WorldProfileManager.loadProfile
        // accepts; the boolean argument is always passed as true.
        return new WorldModProfile(
                1,
                worldId,
                worldName,
                Long.toString(canonicalWorldSeed),
                buildSeedCode,
                mcVersion.id(),
                loader.modrinthCategory(),
                modCount,
                catalogHash,
                true,
                createdAtIso,
                selected,
                deps);
    }

    /**
     * The path is used as given; WorldProfileManager.saveProfile supplies it from the layout.
     */
    public static void write(Path manifestPath, WorldModProfile profile) {
        Json.writeFile(manifestPath, profile);
    }
}
