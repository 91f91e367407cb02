// Stand-in for Minecraft 1.21.1's FormattedText: text that the font can measure and split.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
