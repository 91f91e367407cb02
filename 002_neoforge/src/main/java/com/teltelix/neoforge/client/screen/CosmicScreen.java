package com.teltelix.neoforge.client.screen;

import com.teltelix.neoforge.client.CosmicTheme;
import com.teltelix.neoforge.client.widget.ParticleBackgroundRenderer;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shared frame for TelteLix's custom screens. Replaces the default
 * {@code renderBackground} with a {@link ParticleBackgroundRenderer} backdrop,
 * does not pause the game, and returns to the parent screen on close.
 * Subclasses decorate their controls with {@link #drawPanel}/{@link #drawField}.
 */
public abstract class CosmicScreen extends Screen {
    protected final Screen parent;

    /**
     * Each screen instance owns its own backdrop; none is shared between screens.
     */
    private final ParticleBackgroundRenderer background = new ParticleBackgroundRenderer(90);

    protected CosmicScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    /** Wall-clock milliseconds, for time-based animation helpers. */
    protected long now() {
        return Util.getMillis();
    }

    /** True while Screen.render draws the widgets; it would repaint the backdrop over the panels. */
    private boolean renderingWidgets;

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderingWidgets = true;
        try {
            super.render(g, mouseX, mouseY, partialTick);
        } finally {
            renderingWidgets = false;
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Subclasses paint the backdrop themselves before their panels, so the call that
        // Screen.render makes is skipped. The mouse and partial tick are ignored. The backdrop
        // animates on wall-clock time, so its speed does not depend on frame or tick rate.
        if (renderingWidgets) return;
        background.render(g, width, height, now());
    }

    protected void drawTitle(GuiGraphics g, Component title, Component subtitle, int y) {
        g.drawCenteredString(font, title, width / 2, y, CosmicTheme.TEAL);
        if (subtitle != null) {
            // The subtitle sits 12 px below the title; a null subtitle draws nothing.
            g.drawCenteredString(font, subtitle, width / 2, y + 12, CosmicTheme.TEXT_GRAY);
        }
    }

    /**
     * A translucent surface with a thin accent bar on the left and faint
     * accent lines along the top and bottom edges.
     */
    protected void drawPanel(GuiGraphics g, int x, int y, int w, int h, int accent) {
        // The outer fill is drawn first, and the inner surface is inset by 1 px, leaving a darker
        // one-pixel rim. Accents are painted last so they sit on top.
        g.fill(x, y, x + w, y + h, CosmicTheme.withAlpha(CosmicTheme.BG, 0.88f));
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, CosmicTheme.withAlpha(CosmicTheme.SURFACE, 0.92f));
        g.fill(x, y, x + 2, y + h, CosmicTheme.withAlpha(accent, 0.9f));
        // The top and bottom lines start at x + 2 so they do not overlap the 2 px left bar.
        g.fill(x + 2, y, x + w, y + 1, CosmicTheme.withAlpha(accent, 0.35f));
        g.fill(x + 2, y + h - 1, x + w, y + h, CosmicTheme.withAlpha(accent, 0.20f));
    }

    /** One glowing input surround behind an {@code EditBox}; {@code focused}
     *  deepens the outline so focus is visible at a glance. */
    protected void drawField(GuiGraphics g, int x, int y, int w, int h, boolean focused) {
        int accent = focused ? CosmicTheme.TEAL : CosmicTheme.TEXT_DARK;
        g.fill(x, y, x + w, y + h, CosmicTheme.withAlpha(CosmicTheme.BG, 0.95f));
        // The bottom edge is the strongest line: full alpha when focused, 0.6 otherwise. The side
        // edges stay at 0.35 either way.
        g.fill(x, y + h - 1, x + w, y + h, CosmicTheme.withAlpha(accent, focused ? 1f : 0.6f));
        g.fill(x, y, x + 1, y + h, CosmicTheme.withAlpha(accent, 0.35f));
        g.fill(x + w - 1, y, x + w, y + h, CosmicTheme.withAlpha(accent, 0.35f));
    }

    protected void drawSectionLabel(GuiGraphics g, Component label, int x, int y) {
        g.drawString(font, label, x, y, CosmicTheme.TEXT_GRAY, false);
    }

    @Override
    public boolean isPauseScreen() {
        // Not a pause screen, so in single player the game keeps running while these screens are
        // open.
        return false;
    }

    @Override
    public void onClose() {
        // Closing, whether by Esc or by a button calling onClose, goes back to the parent instead
        // of dropping all screens.
        minecraft.setScreen(parent);
    }
}
