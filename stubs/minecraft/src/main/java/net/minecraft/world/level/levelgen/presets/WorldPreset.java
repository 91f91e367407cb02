// Stand-in for Minecraft 1.21.1's WorldPreset: a world type; its dimensions name the preset.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.WorldDimensions;

public class WorldPreset {
    private final ResourceLocation id;

    public WorldPreset(ResourceLocation id) { this.id = id; }
    public WorldDimensions createWorldDimensions() { return new WorldDimensions(id); }
}
