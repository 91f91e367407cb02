// Stand-in for Minecraft 1.21.1's RegistryAccess: the stand-in game's built-in registries (world presets).
package net.minecraft.core;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public class RegistryAccess {
    /**
     * Holds only the world preset registry; Minecraft's holds every registry.
     */
    public static final RegistryAccess BUILTIN = new RegistryAccess(Map.of(Registries.WORLD_PRESET, WorldPresets.bootstrap()));
    private final Map<ResourceKey<?>, Registry<?>> registries;

    private RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) { this.registries = registries; }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<E>) registry;
    }
}
