// Stand-in for NeoForge's ModList: the loaded mods by id.
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.fml.loading.ModFile;
import net.neoforged.neoforgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    /** The file of a loaded mod, or null if no mod has that id. */
    public IModFileInfo getModFileById(String modId) {
        for (ModFile mod : ModLoader.loadedMods()) {
            if (mod.modId().equals(modId)) {
                Path root = mod.root();
                return () -> () -> root;
            }
        }
        return null;
    }
}
