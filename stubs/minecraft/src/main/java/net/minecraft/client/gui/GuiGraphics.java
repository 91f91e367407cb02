// Stand-in for Minecraft 1.21.1's GuiGraphics: paints GUI coordinates into the stand-in game's BufferedImage.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Fills are blended straight into the image's pixel array, and text is drawn one character at a
 * time in AWT's monospaced font at 6 px steps. This replaces the game's GL renderer and glyph
 * atlas, and no pose stack transforms anything.
 */
public class GuiGraphics {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private final BufferedImage image;
    private final int[] pixels;
    private final int scale;
    private int[] clip;
    private Graphics2D text;

    public GuiGraphics(BufferedImage image, int scale) {
        this.image = image;
        this.pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        this.scale = scale;
        disableScissor();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) { fillGradient(x1, y1, x2, y2, color, color); }

    /** Fills the rectangle with a vertical gradient, alpha-blended over what is there. */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        int left = Math.min(x1, x2) * scale, right = Math.max(x1, x2) * scale;
        int top = Math.min(y1, y2) * scale, bottom = Math.max(y1, y2) * scale;
        int w = image.getWidth(), cl = Math.max(left, clip[0]), cr = Math.min(right, clip[2]);
        for (int y = Math.max(top, clip[1]); y < Math.min(bottom, clip[3]); y++) {
            int color = colorFrom == colorTo ? colorFrom : lerp(colorFrom, colorTo, (y - top + 0.5f) / (bottom - top));
            int a = color >>> 24;
            if (a == 0) continue;
            for (int i = y * w + cl, end = y * w + cr; i < end; i++) {
                pixels[i] = a == 255 ? color : blend(color, pixels[i], a);
            }
        }
    }

    private static int lerp(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF, b = (to >>> shift) & 0xFF;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }

    private static int blend(int src, int dst, int a) {
        int da = dst >>> 24;
        int outA = a + da * (255 - a) / 255;
        int r = (((src >> 16) & 0xFF) * a + ((dst >> 16) & 0xFF) * (255 - a)) / 255;
        int g = (((src >> 8) & 0xFF) * a + ((dst >> 8) & 0xFF) * (255 - a)) / 255;
        int b = ((src & 0xFF) * a + (dst & 0xFF) * (255 - a)) / 255;
        return outA << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Replaces the clip outright, unlike the game's scissor stack, which intersects nested areas.
     * Likewise, disableScissor restores the whole image instead of popping back to the outer area.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        clip = new int[] {Math.max(0, x1 * scale), Math.max(0, y1 * scale),
                Math.min(image.getWidth(), x2 * scale), Math.min(image.getHeight(), y2 * scale)};
    }

    public void disableScissor() { clip = new int[] {0, 0, image.getWidth(), image.getHeight()}; }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    /** Draws one line in a monospaced font; like Minecraft, a color without alpha is opaque. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) drawText(text, x + 1, y + 1, (color & 0xFF000000) | (color & 0xFCFCFC) >> 2);
        drawText(text, x, y, color);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text.getString(), centerX, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int centerX, int y, int color) {
        drawCenteredString(font, text.text(), centerX, y, color);
    }

    private void drawText(String text, int x, int y, int color) {
        if (this.text == null) {
            this.text = image.createGraphics();
            this.text.scale(scale, scale);
            this.text.setFont(AWT_FONT);
        }
        this.text.setClip(clip[0] / scale, clip[1] / scale, (clip[2] - clip[0]) / scale, (clip[3] - clip[1]) / scale);
        this.text.setColor(new Color(color, true));
        for (int i = 0; i < text.length(); i++) {
            this.text.drawString(String.valueOf(text.charAt(i)), (float) (x + i * Font.CHAR_WIDTH), y + 7.5f);
        }
    }

    /** Ends this frame's painting. */
    public void flush() {
        if (text != null) text.dispose();
        text = null;
    }
}
