// Stand-in for Minecraft 1.21.1's WorldOptions: seed, structures and bonus chest of a new world.
package net.minecraft.world.level.levelgen;

import java.util.OptionalLong;
import java.util.concurrent.ThreadLocalRandom;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
    public static long randomSeed() { return ThreadLocalRandom.current().nextLong(); }

    /** As Minecraft: trimmed; empty gives none, a number is parsed, other text gives its hashCode. */
    public static OptionalLong parseSeed(String text) {
        String seed = text.trim();
        if (seed.isEmpty()) return OptionalLong.empty();
        try {
            return OptionalLong.of(Long.parseLong(seed));
        } catch (NumberFormatException e) {
            return OptionalLong.of(seed.hashCode());
        }
    }
}
