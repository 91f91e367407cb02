// Stand-in for Minecraft 1.21.1's ClientLevel: the open world, reduced to its folder, name and seed.
package net.minecraft.client.multiplayer;

public record ClientLevel(String levelId, String name, long seed) {}
