// Stand-in for Minecraft 1.21.1's GameRules: a few vanilla rules with their defaults, stored in NBT as strings.
package net.minecraft.world.level;

import com.mojang.serialization.Dynamic;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.nbt.CompoundTag;

public class GameRules {
    private static final Map<String, String> DEFAULTS = Map.of(
            "doDaylightCycle", "true", "doFireTick", "true", "doMobSpawning", "true", "doWeatherCycle", "true",
            "keepInventory", "false", "mobGriefing", "true", "randomTickSpeed", "3", "spawnRadius", "10");
    private final Map<String, String> rules = new TreeMap<>(DEFAULTS);

    public GameRules() {}

    /** Reads the rules from a compound tag; unknown rules are ignored, values are parsed as the rule's type. */
    public GameRules(Dynamic<?> dynamic) {
        if (!(dynamic.getValue() instanceof CompoundTag tag)) throw new IllegalArgumentException("Game rules are not a compound tag");
        for (String rule : tag.getAllKeys()) {
            String fallback = DEFAULTS.get(rule);
            if (fallback == null) continue;
            String value = tag.getString(rule);
            if (fallback.equals("true") || fallback.equals("false")) rules.put(rule, String.valueOf(Boolean.parseBoolean(value)));
            else rules.put(rule, value.matches("-?\\d{1,9}") ? String.valueOf(Integer.parseInt(value)) : "0");
        }
    }

    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        rules.forEach(tag::putString);
        return tag;
    }
}
