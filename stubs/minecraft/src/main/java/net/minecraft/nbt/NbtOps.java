// Stand-in for Minecraft 1.21.1's NbtOps: the DynamicOps for NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}
}
