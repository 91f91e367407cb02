/*
 * Shows progress while the engine materializes a roulette preview in a background task started by
 * runtime.runAsync. DownloadListener callbacks write volatile stage and file counters from that
 * task. render reads those counters each frame to draw a stage checklist, a progress bar and the
 * current mod title. onDone and onError are the task's two endings: success moves to the last
 * stage and hands the profile to onComplete, while failure replaces this screen with an
 * ErrorScreen.
 */
package com.teltelix.neoforge.client.screen;

import com.teltelix.common.download.DownloadListener;
import com.teltelix.common.model.ModRole;
import com.teltelix.common.model.SelectedMod;
import com.teltelix.common.model.WorldModProfile;
import com.teltelix.common.pipeline.RoulettePreview;
import com.teltelix.neoforge.client.ClientRuntime;
import com.teltelix.neoforge.client.CosmicTheme;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Runs the long materialize step off the render thread and shows a four-stage
 * progress panel: files → dependencies → verify → restart. Completion hands
 * the final {@link WorldModProfile} to the caller.
 *
 * <p>Errors from the engine reach {@link #onError}, which swaps in the
 * {@link ErrorScreen} for display.
 */
public final class DownloadProgressScreen extends CosmicScreen {
    /**
     * Array indices are the stage numbers: 0 files, 1 dependencies, 2 verification, 3 restart.
     * render checks off every stage below the current one.
     */
    private static final String[] STAGE_KEYS = {
            "teltelix.download.files",
            "teltelix.download.deps",
            "teltelix.download.hashes",
            "teltelix.download.restart",
    };
    private static final int STAGE_FILES = 0;

    private final RoulettePreview preview;
    private final Consumer<WorldModProfile> onComplete;
    private final ClientRuntime runtime;

    /**
     * Written by the worker and read by render, so volatile keeps each value visible. The fields
     * are read separately, so one frame may mix values from two consecutive callbacks.
     */
    private volatile int stage;
    private volatile int fileIndex;
    private volatile int fileTotal;
    private volatile String currentTitle = "";
    private volatile boolean started;

    public DownloadProgressScreen(Screen parent, RoulettePreview preview,
                                  Consumer<WorldModProfile> onComplete) {
        super(Component.translatable("teltelix.download.title"), parent);
        this.preview = preview;
        this.onComplete = onComplete;
        this.runtime = ClientRuntime.get();
    }

    @Override
    protected void init() {
        // Screens call init again on resize, so started stops the materialize task from launching
        // twice.
        if (started) return;
        started = true;
        stage = STAGE_FILES;
        runtime.runAsync(this::materialize, this::onDone, this::onError);
    }

    private WorldModProfile materialize() {
        return runtime.engine().materialize(preview, new DownloadListener() {
            @Override
            public void onBatchStart(int total) {
                fileTotal = total;
                stage = STAGE_FILES;
            }

            @Override
            public void onFileStart(int index, int total, SelectedMod mod) {
                fileIndex = index;
                fileTotal = total;
                currentTitle = mod.title();
                // A dependency file moves the checklist to stage 1, and a later non-dependency
                // file moves it back to stage 0.
                stage = mod.modRole() == ModRole.DEPENDENCY ? 1 : STAGE_FILES;
            }

            @Override
            public void onBatchComplete(int total) {
                // Stage 2, verification, stays current until onDone.
                stage = 2;
            }
        });
    }

    private void onDone(WorldModProfile profile) {
        // STAGE_KEYS.length - 1 is 3, so restart shows as current with the first three stages
        // checked.
        stage = STAGE_KEYS.length - 1;
        onComplete.accept(profile);
    }

    private void onError(Throwable error) {
        minecraft.setScreen(ErrorScreen.forThrowable(parent, error));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The backdrop is painted here, before the panel. The call that super.render makes is
        // skipped by CosmicScreen.
        renderBackground(g, mouseX, mouseY, partialTick);

        int cx = width / 2;
        // Width clamps width - 24 into 190..430, for example width 320 gives 296. Height clamps
        // height - 70 into 118..170.
        int panelW = Math.max(190, Math.min(430, width - 24));
        int panelH = Math.max(118, Math.min(170, height - 70));
        int px = cx - panelW / 2;
        // Centered vertically but never above y 42, which leaves room for the title drawn at y 18.
        int py = Math.max(42, (height - panelH) / 2);
        drawPanel(g, px, py, panelW, panelH, CosmicTheme.TEAL);

        super.render(g, mouseX, mouseY, partialTick);

        g.drawCenteredString(font, getTitle(), cx, 18, CosmicTheme.TEAL);

        int y = py + 16;
        for (int i = 0; i < STAGE_KEYS.length; i++) {
            String marker = i < stage ? "[+] " : i == stage ? ">  " : "[ ] ";
            int color = i < stage
                    ? CosmicTheme.TEAL
                    : i == stage ? CosmicTheme.TEXT_WHITE : CosmicTheme.TEXT_GRAY;
            g.drawString(font, Component.literal(marker).append(Component.translatable(STAGE_KEYS[i])),
                    px + 16, y, color, false);
            y += 16;
        }

        // Progress bar along the bottom of the panel, shading from purple to
        // teal as it fills.
        int barX = px + 16;
        int barW = panelW - 32;
        int barY = py + panelH - 34;
        // Once files are known, fill is fileIndex / fileTotal, for example 3 of 12 gives 0.25.
        // Before any batch starts it falls back to stage / 3.
        float fill = fileTotal > 0
                ? Math.min(1f, Math.max(0f, fileIndex / (float) fileTotal))
                : stage / (float) (STAGE_KEYS.length - 1);
        g.fill(barX, barY, barX + barW, barY + 7, CosmicTheme.withAlpha(CosmicTheme.BG, 0.95f));
        // The barW - 2 leaves a one-pixel border on each side. At fill 0.25 and barW 264,
        // round(262 × 0.25) = round(65.5) = 66 pixels are filled.
        int filledW = Math.round((barW - 2) * fill);
        g.fill(barX + 1, barY + 1, barX + 1 + filledW, barY + 6,
                CosmicTheme.lerpColor(CosmicTheme.PURPLE, CosmicTheme.TEAL, fill));
        g.fill(barX, barY + 7, barX + barW, barY + 8,
                CosmicTheme.withAlpha(CosmicTheme.TEAL, 0.45f));

        // The title stays empty until the first file starts, so the caption line is hidden until
        // then.
        if (!currentTitle.isEmpty()) {
            AbstractWidget.renderScrollingString(g, font,
                    Component.translatable("teltelix.download.current", fileIndex, fileTotal, currentTitle),
                    barX, barY + 10, barX + barW, barY + 22, CosmicTheme.TEXT_GRAY);
        }
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape is disabled, so the panel cannot be dismissed while the task runs.
        return false;
    }
}
