// Stand-in for Minecraft 1.21.1's FormattedCharSequence: one line of text as the font produced it.
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
