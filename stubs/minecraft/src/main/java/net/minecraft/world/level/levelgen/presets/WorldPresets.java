// Stand-in for Minecraft 1.21.1's WorldPresets: the keys of the vanilla world types.
package net.minecraft.world.level.levelgen.presets;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class WorldPresets {
    public static final ResourceKey<WorldPreset> NORMAL = register("normal");
    public static final ResourceKey<WorldPreset> FLAT = register("flat");
    public static final ResourceKey<WorldPreset> LARGE_BIOMES = register("large_biomes");
    public static final ResourceKey<WorldPreset> AMPLIFIED = register("amplified");

    private static ResourceKey<WorldPreset> register(String name) {
        return ResourceKey.create(Registries.WORLD_PRESET, ResourceLocation.withDefaultNamespace(name));
    }

    /** The world preset registry of the stand-in game. */
    public static Registry<WorldPreset> bootstrap() {
        Registry<WorldPreset> registry = new Registry<>();
        // Only these four presets exist in this stub; Minecraft also registers
        // single_biome_surface and debug_all_block_states.
        for (ResourceKey<WorldPreset> key : List.of(NORMAL, FLAT, LARGE_BIOMES, AMPLIFIED)) {
            registry.register(key, new WorldPreset(key.location()));
        }
        return registry;
    }
}
