/*
 * Builds a confirmation dialog for a regular world. init sizes a centred panel from the screen
 * dimensions and places a teal button and a purple button along its bottom. render draws the
 * panel, then the widgets, then the world name, the active world id (or a fallback line when no
 * profile was given), and a wrapped body text. The teal button hands off to the runtime bridge to
 * clear active mods and quit, and the purple one closes the screen through onClose. The panel
 * fields are set in init and read in render, so render depends on init having run for the current
 * size.
 */
package com.teltelix.neoforge.client.screen;

import com.teltelix.common.model.ActiveProfile;
import com.teltelix.neoforge.client.ClientRuntime;
import com.teltelix.neoforge.client.CosmicTheme;
import com.teltelix.neoforge.client.widget.CosmicButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Shown for a regular world while a roulette mod set may be active; offers to
 * clear the active mods and restart.
 */
public final class RegularWorldMismatchScreen extends CosmicScreen {

    private final String worldName;
    private final ActiveProfile activeProfile;
    private final ClientRuntime runtime;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    public RegularWorldMismatchScreen(Screen parent, String worldName, ActiveProfile activeProfile) {
        super(Component.translatable("teltelix.regular.title"), parent);
        this.worldName = worldName;
        this.activeProfile = activeProfile;
        this.runtime = ClientRuntime.get();
    }

    @Override
    protected void init() {
        // Width is the screen width minus a 12 px margin on each side, clamped to 190..440. For
        // example, width 300 gives 276 and width 1000 gives 440. Below a screen width of 214 the
        // 190 floor wins and the panel is wider than the margins allow.
        panelWidth = Math.max(190, Math.min(440, width - 24));
        // Height is clamped to 146..184. For example, screen height 240 gives min(184, 178) = 178.
        panelHeight = Math.max(146, Math.min(184, height - 62));
        panelX = width / 2 - panelWidth / 2;
        // Vertically centred, but the top stays at least 38 px down even when centring would place
        // it higher.
        panelY = Math.max(38, (height - panelHeight) / 2);
        int gap = 8;
        // Cancel takes a third of the panel, clamped to 72..105. For a 276 px panel cancel is 92,
        // and apply gets 276 - 24 - 92 - 8 = 152, so both buttons plus the gap fill the panel
        // inside its 12 px insets.
        int cancelWidth = Math.min(105, Math.max(72, panelWidth / 3));
        int applyWidth = panelWidth - 24 - cancelWidth - gap;
        // The 22 px buttons sit 32 px above the panel bottom, which leaves 10 px below them.
        int buttonY = panelY + panelHeight - 32;
        addRenderableWidget(CosmicButton.teal(panelX + 12, buttonY, applyWidth, 22,
                Component.translatable("teltelix.button.clearRestart"), b -> clearAndRestart()));
        addRenderableWidget(CosmicButton.purple(panelX + 12 + applyWidth + gap, buttonY, cancelWidth, 22,
                Component.translatable("teltelix.button.cancel"), b -> onClose()));
    }

    /** Clears the active mods and quits the game. */
    private void clearAndRestart() {
        runtime.bridge().clearActiveModsAndQuit();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        // The panel is drawn before super.render so the buttons paint over it rather than under
        // it.
        drawPanel(g, panelX, panelY, panelWidth, panelHeight, CosmicTheme.PURPLE);
        super.render(g, mouseX, mouseY, partialTick);

        int cx = width / 2;
        g.drawCenteredString(font, getTitle(), cx, panelY + 12, CosmicTheme.TEAL);
        g.drawCenteredString(font, Component.translatable("teltelix.regular.world", worldName), cx, panelY + 36, CosmicTheme.TEXT_WHITE);
        // A null profile is allowed and shows the activeUnknown line instead of a world id.
        if (activeProfile != null) {
            g.drawCenteredString(font, Component.translatable("teltelix.regular.active", activeProfile.activeWorldId()), cx, panelY + 50, CosmicTheme.TEXT_GRAY);
        } else {
            g.drawCenteredString(font, Component.translatable("teltelix.regular.activeUnknown"), cx, panelY + 50, CosmicTheme.TEXT_GRAY);
        }

        int y = panelY + 72;
        // The body is wrapped to the panel width less 16 px on each side, and lines are drawn 12
        // px apart.
        for (FormattedCharSequence line : font.split(Component.translatable("teltelix.regular.body"), panelWidth - 32)) {
            g.drawCenteredString(font, line, cx, y, CosmicTheme.TEXT_GRAY);
            y += 12;
            // The check runs after each line is drawn, so the last drawn line starts above
            // panelHeight - 38, which is 6 px above the button row. Any further wrapped lines are
            // dropped.
            if (y >= panelY + panelHeight - 38) break;
        }
    }
}
