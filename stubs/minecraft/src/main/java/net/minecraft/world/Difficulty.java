// Stand-in for Minecraft 1.21.1's Difficulty: the difficulties by their keys.
package net.minecraft.world;

import java.util.Locale;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    public String getKey() { return name().toLowerCase(Locale.ROOT); }

    /** The difficulty with that key, or null. */
    public static Difficulty byName(String name) {
        for (Difficulty difficulty : values()) {
            if (difficulty.getKey().equals(name)) return difficulty;
        }
        return null;
    }
}
