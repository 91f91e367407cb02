// Stand-in for Minecraft 1.21.1's Font: a fixed 6 px per character font with 9 px lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * Every character is 6 px wide, formatting codes included, unlike the game's font, which measures
 * each glyph and skips formatting codes.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * CHAR_WIDTH; }
    public int width(FormattedText text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(text.text()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    /** Wraps at spaces (and line breaks) to lines no wider than maxWidth; longer words are cut. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    lines.add(new FormattedCharSequence(line.toString()));
                    line.setLength(0);
                } else if (line.length() > 0) {
                    line.append(' ');
                }
                for (; word.length() > max; word = word.substring(max)) {
                    lines.add(new FormattedCharSequence(word.substring(0, max)));
                }
                line.append(word);
            }
            lines.add(new FormattedCharSequence(line.toString()));
        }
        return lines;
    }
}
