/*
 * Error panel with one back button that returns to the parent screen. messageFor maps the engine's
 * TelteLixException subtypes to translated messages and passes invalid seed code messages through
 * as text. Anything else falls back to the raw message or toString. render wraps the message to
 * the panel width and stops before it reaches the button area.
 */
package com.teltelix.neoforge.client.screen;

import com.teltelix.common.TelteLixException;
import com.teltelix.neoforge.client.CosmicTheme;
import com.teltelix.neoforge.client.widget.CosmicButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class ErrorScreen extends CosmicScreen {
    private final Component message;
    private int panelX, panelY, panelW, panelH;

    public ErrorScreen(Screen parent, Component message) {
        super(Component.translatable("teltelix.error.title"), parent);
        this.message = message;
    }

    public static ErrorScreen forThrowable(Screen parent, Throwable error) {
        return new ErrorScreen(parent, messageFor(error));
    }

    public static Component messageFor(Throwable error) {
        if (error instanceof TelteLixException.WorldgenNotFound) {
            return Component.translatable("teltelix.error.noWorldgen");
        } else if (error instanceof TelteLixException.Network) {
            return Component.translatable("teltelix.error.network");
        } else if (error instanceof TelteLixException.HashMismatch) {
            return Component.translatable("teltelix.error.hash");
        } else if (error instanceof TelteLixException.InvalidSeedCode) {
            return Component.literal(error.getMessage());
        } else {
            // getMessage is null for exceptions built without a message, so toString gives at
            // least the class name.
            return Component.literal(error.getMessage() == null ? error.toString() : error.getMessage());
        }
    }

    /**
     * Layout is recomputed here because init reruns on resize, and render reads these fields.
     * Width clamps width - 24 into 170..400, and height clamps height - 64 into 110..160.
     */
    protected void init() {
        panelW = Math.max(170, Math.min(400, width - 24));
        panelH = Math.max(110, Math.min(160, height - 64));
        panelX = width / 2 - panelW / 2;
        panelY = Math.max(40, (height - panelH) / 2);

        // The button spans the panel's inner width with 12-pixel margins, and its top sits 32
        // pixels above the panel bottom.
        addRenderableWidget(CosmicButton.teal(panelX + 12, panelY + panelH - 32, panelW - 24, 20,
                Component.translatable("teltelix.button.back"), b -> onClose()));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        drawPanel(g, panelX, panelY, panelW, panelH, CosmicTheme.ERROR_RED);

        super.render(g, mouseX, mouseY, partialTick);

        g.drawCenteredString(font, getTitle(), width / 2, panelY + 14, CosmicTheme.ERROR_RED);

        int y = panelY + 38;
        // Wrapping at panelW - 30 leaves 15 pixels of padding on each side.
        for (FormattedCharSequence line : font.split(message, panelW - 30)) {
            g.drawCenteredString(font, line, width / 2, y, CosmicTheme.TEXT_WHITE);
            y += 12;
            // Drawing stops once the next line would start within 40 pixels of the panel bottom,
            // which keeps text clear of the button. Any remaining lines are dropped.
            if (y >= panelY + panelH - 40) break;
        }
    }
}
