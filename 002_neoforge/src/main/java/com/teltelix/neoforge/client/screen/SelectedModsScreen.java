/*
 * Shows the outcome of a spin held in a RoulettePreview. init picks a compact two-row button
 * layout or a single-row layout depending on the screen width. render draws the worldgen project
 * in a highlighted strip, as many extra projects as fit in one or two columns, and the build seed
 * code near the panel bottom. Copy puts the formatted seed code on the clipboard and sets a status
 * line that render shows below the panel. Download opens DownloadProgressScreen, whose callback
 * opens WorldModMismatchScreen, and Respin opens a new TelteLixScreen. Both of these screens are
 * parented to returnScreen rather than to the roulette.
 */
package com.teltelix.neoforge.client.screen;

import com.teltelix.common.model.CatalogProject;
import com.teltelix.common.pipeline.RoulettePreview;
import com.teltelix.neoforge.client.CosmicTheme;
import com.teltelix.neoforge.client.widget.CosmicButton;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Result panel after a spin. Lists the worldgen mod first (highlighted),
 * followed by the extra mods and the build seed code.
 */
public final class SelectedModsScreen extends CosmicScreen {

    private final RoulettePreview preview;
    /**
     * Stays empty until the seed is copied; render skips drawing it while its string is empty.
     */
    private Component statusLine = Component.empty();
    /**
     * Caps how many extras are listed, whatever space is available; any extras beyond what is
     * shown are summarised as "+N".
     */
    private static final int MAX_EXTRAS_SHOWN = 12;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelBottom;

    public SelectedModsScreen(Screen parent, RoulettePreview preview) {
        super(Component.translatable("teltelix.result.title"), parent);
        this.preview = preview;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        // Panel width is the screen width minus 24, clamped to 180..500.
        panelWidth = Math.max(180, Math.min(500, width - 24));
        panelX = cx - panelWidth / 2;
        panelY = 42;
        // Below 430 px of width the buttons stack into two rows, and the panel ends 70 px above
        // the bottom instead of 42 to make room for them.
        boolean compact = width < 430;
        panelBottom = height - (compact ? 70 : 42);
        if (compact) {
            // Copy and Respin split the width around a 6 px gap. With a 380 px panel, copy gets
            // 187, and respin gets the remainder so that odd widths still fill the row.
            int buttonWidth = (panelWidth - 6) / 2;
            addRenderableWidget(CosmicButton.purple(panelX, height - 64, buttonWidth, 20,
                    Component.translatable("teltelix.button.copySeed"), b -> copySeed()));
            addRenderableWidget(CosmicButton.purple(panelX + buttonWidth + 6, height - 64, panelWidth - buttonWidth - 6, 20,
                    Component.translatable("teltelix.button.respin"), b -> respin()));
            addRenderableWidget(CosmicButton.teal(panelX, height - 38, panelWidth, 24,
                    Component.translatable("teltelix.button.download"), b -> download()));
        } else {
            int gap = 6;
            int copyWidth = 125;
            int respinWidth = 105;
            // Download sits in the middle and takes what copy, respin and the two gaps leave. A
            // 500 px panel gives 500 - 125 - 105 - 12 = 258.
            int downloadWidth = panelWidth - copyWidth - respinWidth - gap * 2;
            addRenderableWidget(CosmicButton.purple(panelX, height - 34, copyWidth, 22,
                    Component.translatable("teltelix.button.copySeed"), b -> copySeed()));
            addRenderableWidget(CosmicButton.teal(panelX + copyWidth + gap, height - 34, downloadWidth, 22,
                    Component.translatable("teltelix.button.download"), b -> download()));
            addRenderableWidget(CosmicButton.purple(panelX + copyWidth + gap + downloadWidth + gap, height - 34, respinWidth, 22,
                    Component.translatable("teltelix.button.respin"), b -> respin()));
        }
    }

    private void copySeed() {
        // Copies the same formatted string that render shows in the seed row.
        minecraft.keyboardHandler.setClipboard(preview.buildSeedCode().format());
        statusLine = Component.translatable("teltelix.result.seedCopied");
    }

    private void download() {
        // The completion callback receives the downloaded profile and opens the mismatch screen
        // with the create flag set. Its parent is returnScreen, so cancelling there skips both the
        // roulette and this result.
        minecraft.setScreen(new DownloadProgressScreen(this, preview,
                profile -> minecraft.setScreen(new WorldModMismatchScreen(returnScreen(), profile, true))));
    }

    /** Return to a fresh roulette, replacing this already-used result preview. */
    private void respin() {
        // Parenting the new roulette to returnScreen keeps its Back button leading to the original
        // screen rather than to this result.
        minecraft.setScreen(new TelteLixScreen(returnScreen()));
    }

    /** The screen the world-creation flow was started from (roulette's parent). */
    private Screen returnScreen() {
        // Unwraps exactly one level, and only when the parent is a TelteLixScreen; any other
        // parent is returned as is.
        return (parent instanceof TelteLixScreen rouletteScreen) ? rouletteScreen.parentScreen() : parent;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        int cx = this.width / 2;

        // The panel height is floored at 50 so that it still shows when panelBottom comes close to
        // panelY on short screens.
        drawPanel(g, panelX, panelY, panelWidth, Math.max(50, panelBottom - panelY), CosmicTheme.GOLD);
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, getTitle(), cx, 16, CosmicTheme.GOLD);
        int contentX = panelX + 14;
        int contentWidth = panelWidth - 28;
        int y = panelY + 12;

        // Worldgen mod first, visually highlighted.
        drawSectionLabel(g, Component.translatable("teltelix.result.worldgen"), contentX, y);
        // The strip covers y+12..y+35 (23 px) at 12% gold, with a solid 2 px gold bar along its
        // left edge.
        g.fill(contentX, y + 12, contentX + contentWidth, y + 35, CosmicTheme.withAlpha(CosmicTheme.GOLD, 0.12f));
        g.fill(contentX, y + 12, contentX + 2, y + 35, CosmicTheme.GOLD);
        // A title that is too long scrolls inside the strip instead of wrapping or spilling out.
        AbstractWidget.renderScrollingString(g, font, Component.literal(preview.result().worldgenProject().title()), contentX + 8, y + 12, contentX + contentWidth - 6, y + 35, CosmicTheme.GOLD);
        // Advances by 46 px: 12 for the label, 23 for the strip and 11 px of spacing.
        y += 46;

        drawSectionLabel(g, Component.translatable("teltelix.result.extras"), contentX, y);
        y += 14;
        List<CatalogProject> extras = preview.result().randomProjects();
        // Two columns are used only when the panel is at least 360 px wide.
        int columns = panelWidth >= 360 ? 2 : 1;
        // This is the number of 13 px rows that fit between here and 42 px above panelBottom,
        // never fewer than 1. For example, panelBottom 300 with y 112 gives (300 - 112 - 42) / 13
        // = 11 rows.
        int availableRows = Math.max(1, (panelBottom - y - 42) / 13);
        // For example, 11 rows in 2 columns allow 22, which the cap cuts to 12; with 20 extras, 12
        // are shown and "+8" follows.
        int shown = Math.min(extras.size(), Math.min(MAX_EXTRAS_SHOWN, availableRows * columns));
        int columnWidth = contentWidth / columns;
        for (int i = 0; i < shown; i++) {
            CatalogProject p = extras.get(i);
            // Items fill row by row, so in two columns item 3 lands in column 1 of row 1.
            int column = i % columns;
            int row = i / columns;
            int itemX = contentX + column * columnWidth;
            // Titles are cut to the column width minus 16 px, which leaves room for the bullet and
            // the 8 px indent; unlike the worldgen title they do not scroll.
            String label = font.plainSubstrByWidth(p.title(), columnWidth - 16);
            // Draws a 3x3 bullet, purple for every third item starting at 0 and teal for the
            // others.
            g.fill(itemX, y + row * 13 + 4, itemX + 3, y + row * 13 + 7,
                    i % 3 == 0 ? CosmicTheme.PURPLE : CosmicTheme.TEAL);
            g.drawString(font, Component.literal(label), itemX + 8, y + row * 13, CosmicTheme.TEXT_WHITE, false);
        }
        // Ceiling division, so 5 items in 2 columns use 3 rows.
        int rowsUsed = (shown + columns - 1) / columns;
        y += rowsUsed * 13;
        if (extras.size() > shown) {
            // The overflow count is drawn 24 px in from the right edge, below the last row.
            g.drawString(font, Component.literal("+" + (extras.size() - shown)), contentX + contentWidth - 24, y, CosmicTheme.TEXT_GRAY, false);
            y += 12;
        }

        // Build seed shown as one non-wrapping, clipped row.
        int seedY = panelBottom - 34;
        // The seed block is anchored 34 px above panelBottom rather than below the list. The 42 px
        // that availableRows reserves keeps the list from running into it.
        drawSectionLabel(g, Component.translatable("teltelix.result.seed"), contentX, seedY);
        g.fill(contentX, seedY + 11, contentX + contentWidth, seedY + 27, CosmicTheme.withAlpha(CosmicTheme.TEAL, 0.08f));
        AbstractWidget.renderScrollingString(g, font, Component.literal(preview.buildSeedCode().format()), contentX + 5, seedY + 11, contentX + contentWidth - 5, seedY + 27, CosmicTheme.TEAL);
        // The status line is drawn 4 px below the panel, in the space above the buttons.
        if (!statusLine.getString().isEmpty()) g.drawCenteredString(font, statusLine, cx, panelBottom + 4, CosmicTheme.TEAL);
    }
}
