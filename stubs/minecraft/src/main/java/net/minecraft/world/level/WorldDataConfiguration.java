// Stand-in for Minecraft 1.21.1's WorldDataConfiguration: data packs and features; the stand-in has only the default.
package net.minecraft.world.level;

public record WorldDataConfiguration() {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();
}
