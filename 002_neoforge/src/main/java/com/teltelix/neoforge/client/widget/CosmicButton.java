/*
 * Draws a flat, bordered button whose colours come from a per-instance accent, and offers
 * factories that preset that accent to the theme's teal or purple. Each frame, renderWidget layers
 * a dark backdrop, a body, four 1px border strips, a left bar, an optional underline and then the
 * label, so each later fill paints over the earlier ones.
 */
package com.teltelix.neoforge.client.widget;

import com.teltelix.neoforge.client.CosmicTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Bordered flat button with a left-edge accent bar. Use the factories for common themes. */
public final class CosmicButton extends Button {
    /**
     * Single colour that drives the border, the left bar, the hover body tint, the underline and
     * the enabled label text.
     */
    private final int accent;

    public CosmicButton(int x, int y, int width, int height, Component message, int accent, OnPress onPress) {
        super(x, y, width, height, message, onPress, Button.DEFAULT_NARRATION);
        this.accent = accent;
    }

    /** Teal accent. */
    public static CosmicButton teal(int x, int y, int w, int h, Component msg, OnPress onPress) {
        return new CosmicButton(x, y, w, h, msg, CosmicTheme.TEAL, onPress);
    }

    /** Purple accent. */
    public static CosmicButton purple(int x, int y, int w, int h, Component msg, OnPress onPress) {
        return new CosmicButton(x, y, w, h, msg, CosmicTheme.PURPLE, onPress);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean enabled = this.active;
        // Hover styling applies only while enabled, so a focused but disabled button still draws
        // unlit.
        boolean hovered = this.isHoveredOrFocused() && enabled;
        int bx = this.getX();
        int by = this.getY();
        int right = bx + this.width;
        int bottom = by + this.height;

        int bodyBase = CosmicTheme.withAlpha(CosmicTheme.SURFACE_HIGH, 0.94F);
        // On hover the body switches from the raised surface colour to the accent with a 0.22
        // alpha factor.
        int body = hovered ? CosmicTheme.withAlpha(accent, 0.22F) : bodyBase;
        int border = enabled
                ? CosmicTheme.withAlpha(accent, hovered ? 1.0F : 0.6F)
                : CosmicTheme.withAlpha(CosmicTheme.TEXT_GRAY, 0.4F);

        // 1px raised border.
        g.fill(bx, by, right, bottom, CosmicTheme.withAlpha(CosmicTheme.BG, 0.95F));
        g.fill(bx + 1, by + 1, right - 1, bottom - 1, body);
        // The border strips come after the body so they overwrite its outer pixel, because the
        // body is inset by 1px on every side.
        g.fill(bx, by, right, by + 1, border);
        g.fill(bx, bottom - 1, right, bottom, border);
        g.fill(bx, by, bx + 1, bottom, border);
        g.fill(right - 1, by, right, bottom, border);

        // Left accent bar.
        g.fill(bx + 2, by + 2, bx + 4, bottom - 2, enabled ? accent : CosmicTheme.TEXT_DARK);

        // Lit underline on hover.
        if (hovered) {
            // The underline runs from just right of the accent bar (x+5) to 2px short of the right
            // edge, one row above the bottom border.
            g.fill(bx + 5, bottom - 2, right - 2, bottom - 1, CosmicTheme.withAlpha(accent, 0.75F));
        }

        // Disabled wins over hovered, so a disabled button always shows gray text, even under the
        // cursor.
        int textColor = !enabled ? CosmicTheme.TEXT_GRAY
                : hovered ? CosmicTheme.TEXT_WHITE : accent;
        // The label is kept between bx+4 and right-4 so it clears the left accent bar, which ends
        // at bx+4.
        this.renderScrollingString(g, Minecraft.getInstance().font, this.getMessage(),
                bx + 4, by, right - 4, bottom, textColor);
    }
}
