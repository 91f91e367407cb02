/*
 * Draws one fixed-size name card centred on a given point, with a gold border and gold text for a
 * worldgen entry and a teal border with white text otherwise. Every colour passes through
 * withAlpha with a caller-supplied factor so the card can fade.
 */
package com.teltelix.neoforge.client.widget;

import com.teltelix.neoforge.client.CosmicTheme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** One framed mod-name card. */
public final class ModCardWidget {
    public static final int WIDTH = 96;
    public static final int HEIGHT = 26;

    private final String title;
    private final boolean worldgen;

    public ModCardWidget(String title, boolean worldgen) {
        this.title = title;
        this.worldgen = worldgen;
    }

    public boolean isWorldgen() {
        return worldgen;
    }

    public void render(GuiGraphics g, Font font, int cx, int cy, float alpha) {
        // Callers pass the card centre, so with the 96x26 size, cx=100 gives a left edge of 52.
        int x = cx - WIDTH / 2;
        int y = cy - HEIGHT / 2;
        int border = worldgen ? CosmicTheme.GOLD : CosmicTheme.TEAL;
        int fill = CosmicTheme.withAlpha(CosmicTheme.DEEP_BLUE, 0.9F * alpha);
        int outline = CosmicTheme.withAlpha(border, alpha);

        g.fill(x, y, x + WIDTH, y + HEIGHT, fill);
        g.fill(x, y, x + WIDTH, y + 1, outline);
        g.fill(x, y + HEIGHT - 1, x + WIDTH, y + HEIGHT, outline);
        g.fill(x, y, x + 1, y + HEIGHT, outline);
        g.fill(x + WIDTH - 1, y, x + WIDTH, y + HEIGHT, outline);

        // Limits the title to WIDTH-10 = 86px so it fits between the 5px left inset and the right
        // border.
        String clipped = font.plainSubstrByWidth(title, WIDTH - 10);
        int textColor = CosmicTheme.withAlpha(worldgen ? CosmicTheme.GOLD : CosmicTheme.TEXT_WHITE, alpha);
        // The text starts 5px in from the left and (26-8)/2 = 9px down, which centres an 8px-tall
        // line in the card.
        g.drawString(font, Component.literal(clipped),
                x + 5, y + (HEIGHT - 8) / 2, textColor, false);
    }
}
