/*
 * Confirmation dialog shown before restarting into a world's mod set. init centres a panel and
 * adds an apply button and a cancel button, and render lists the profile's world name, the loader,
 * the Minecraft version, the mod count and the build seed code. Below these it draws a wrapped
 * body chosen by createWorldOnNextLaunch. Apply writes a switch-world-mods restart request through
 * the profile manager and then calls the bridge with the profile and that flag. Cancel returns to
 * the parent through onClose.
 */
package com.teltelix.neoforge.client.screen;

import com.teltelix.common.model.RestartRequest;
import com.teltelix.common.model.WorldModProfile;
import com.teltelix.neoforge.client.ClientRuntime;
import com.teltelix.neoforge.client.CosmicTheme;
import com.teltelix.neoforge.client.widget.CosmicButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Asks the player to apply a world's mod set and restart the game.
 */
public final class WorldModMismatchScreen extends CosmicScreen {

    private final WorldModProfile profile;
    private final ClientRuntime runtime;

    /** Whether the next launch should go on to create the world rather than switch to it. */
    private final boolean createWorldOnNextLaunch;

    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    public WorldModMismatchScreen(Screen parent, WorldModProfile profile) {
        // The two-argument form always sets the create flag.
        this(parent, profile, true);
    }

    public WorldModMismatchScreen(Screen parent, WorldModProfile profile, boolean createWorldOnNextLaunch) {
        super(Component.translatable("teltelix.mismatch.title"), parent);
        this.profile = profile;
        this.runtime = ClientRuntime.get();
        this.createWorldOnNextLaunch = createWorldOnNextLaunch;
    }

    @Override
    protected void init() {
        // Same width rule as the regular-world dialog; the height range of 154..196 is taller to
        // fit the extra info lines.
        panelWidth = Math.max(190, Math.min(440, width - 24));
        panelHeight = Math.max(154, Math.min(196, height - 62));
        panelX = width / 2 - panelWidth / 2;
        panelY = Math.max(38, (height - panelHeight) / 2);
        int gap = 8;
        // Cancel is a third of the panel, clamped to 72..110; apply takes the rest minus the
        // insets and the 8 px gap.
        int cancelWidth = Math.min(110, Math.max(72, panelWidth / 3));
        int applyWidth = panelWidth - 24 - cancelWidth - gap;
        int buttonY = panelY + panelHeight - 32;
        addRenderableWidget(CosmicButton.teal(panelX + 12, buttonY, applyWidth, 22,
                Component.translatable("teltelix.button.applyRestart"), b -> applyAndRestart()));
        addRenderableWidget(CosmicButton.purple(panelX + 12 + applyWidth + gap, buttonY, cancelWidth, 22,
                Component.translatable("teltelix.button.cancel"), b -> onClose()));
    }

    /** Writes a restart request for this profile's mods, then restarts the game. */
    private void applyAndRestart() {
        // The request is written before the bridge call, so it already exists when the bridge is
        // asked to restart and quit.
        runtime.engine().profileManager().writeRestartRequest(RestartRequest.switchWorldMods(profile));
        runtime.bridge().requestRestartAndQuit(profile, createWorldOnNextLaunch);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        drawPanel(g, panelX, panelY, panelWidth, panelHeight, CosmicTheme.TEAL);
        super.render(g, mouseX, mouseY, partialTick);

        int cx = width / 2;
        g.drawCenteredString(font, getTitle(), cx, panelY + 12, CosmicTheme.TEAL);
        int y = panelY + 34;
        g.drawCenteredString(font, Component.translatable("teltelix.mismatch.world", profile.worldName()), cx, y, CosmicTheme.TEXT_WHITE);
        // The loader shown is the running client's, while the version comes from the profile.
        g.drawCenteredString(font, Component.translatable("teltelix.info.loader", ClientRuntime.LOADER.displayName()), cx, y + 12, CosmicTheme.TEXT_GRAY);
        g.drawCenteredString(font, Component.translatable("teltelix.info.minecraft", profile.minecraftVersion()), cx, y + 24, CosmicTheme.TEXT_GRAY);
        g.drawCenteredString(font, Component.translatable("teltelix.label.modCount", profile.modCount()), cx, y + 36, CosmicTheme.TEXT_GRAY);
        g.drawCenteredString(font, Component.literal(profile.buildSeedCode()), cx, y + 48, CosmicTheme.TEAL);
        // Leaves a 20 px gap below the seed code line.
        int bodyY = y + 68;
        Component body = Component.translatable(createWorldOnNextLaunch
                ? "teltelix.mismatch.body.create" : "teltelix.mismatch.body.switch");
        for (FormattedCharSequence line : font.split(body, panelWidth - 32)) {
            g.drawCenteredString(font, line, cx, bodyY, CosmicTheme.TEXT_GRAY);
            // Lines are 11 px apart. Wrapping stops once the next line would start within 38 px of
            // the panel bottom, which is 6 px above the buttons.
            bodyY += 11;
            if (bodyY >= panelY + panelHeight - 38) break;
        }
    }
}
