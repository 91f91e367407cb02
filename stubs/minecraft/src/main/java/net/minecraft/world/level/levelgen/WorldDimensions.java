// Stand-in for Minecraft 1.21.1's WorldDimensions: a new world's dimensions, reduced to the preset that made them.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.ResourceLocation;

public record WorldDimensions(ResourceLocation preset) {}
