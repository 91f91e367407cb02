package com.teltelix.neoforge.client;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.util.PathSafety;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.levelgen.WorldOptions;

/** Default values for the spin screen's world name and seed fields. */
public final class WorldCreationDefaults {
    private WorldCreationDefaults() {}

    /** "Random World", then "Random World 2", ... : the first name whose world id is not taken yet. */
    public static String firstFreeWorldName(Path minecraftDir) {
        String base = Component.translatable("teltelix.world.defaultName").getString();
        RouletteLayout layout = new RouletteLayout(minecraftDir);
        String name = base;
        for (int n = 2; Files.exists(minecraftDir.resolve("saves").resolve(PathSafety.sanitizeSegment(name)))
                || Files.exists(layout.worldDir(name)); n++) {
            name = base + " " + n;
        }
        return name;
    }

    public static String randomSeed() {
        return Long.toString(WorldOptions.randomSeed());
    }
}
