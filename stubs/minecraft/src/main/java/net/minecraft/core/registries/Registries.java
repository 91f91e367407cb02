// Stand-in for Minecraft 1.21.1's Registries: the keys of the registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public final class Registries {
    public static final ResourceKey<Registry<WorldPreset>> WORLD_PRESET =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/world_preset"));

    private Registries() {}
}
