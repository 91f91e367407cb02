/*
 * Launcher screen for a new randomised world. init lays out a form panel holding a name box, a
 * seed box, a mod-count slider, Spin, Refresh catalog and Back. When there is room it also places
 * a WorldCoreWidget beside or below the panel, then starts loading the catalog hash in the
 * background. Spin trims the inputs, fills blanks with defaults, and runs either a rebuild from a
 * build seed code or a random spin through runtime.runAsync. A preview clears the widgets and
 * starts a RouletteAnimation whose end opens SelectedModsScreen. While an animation exists, render
 * draws only the core and the animation.
 */
package com.teltelix.neoforge.client.screen;

import com.teltelix.common.model.BuildSeedCode;
import com.teltelix.common.pipeline.RoulettePreview;
import com.teltelix.common.seedcode.BuildSeedCodeParser;
import com.teltelix.neoforge.client.ChaosLevel;
import com.teltelix.neoforge.client.ClientRuntime;
import com.teltelix.neoforge.client.CosmicTheme;
import com.teltelix.neoforge.client.WorldCreationDefaults;
import com.teltelix.neoforge.client.widget.CosmicButton;
import com.teltelix.neoforge.client.widget.CosmicSlider;
import com.teltelix.neoforge.client.widget.RouletteAnimation;
import com.teltelix.neoforge.client.widget.WorldCoreWidget;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * World-creation launcher: pick a world name, seed and mod count, then spin
 * for a random mod set.
 */
public final class TelteLixScreen extends CosmicScreen {

    private final ClientRuntime runtime;
    private EditBox nameBox;
    private EditBox seedBox;
    private CosmicSlider slider;
    /**
     * The same widget is drawn at the form-side position while idle and centred on screen during
     * the animation, each time with its own radius.
     */
    private final WorldCoreWidget core = new WorldCoreWidget();
    /**
     * Set when async work is queued and cleared on a refresh success or an error. A successful
     * spin leaves it set, since the form is removed for the animation.
     */
    private boolean busy;

    /** animation state once the user clicks Spin. */
    private RouletteAnimation animation;
    /**
     * A placeholder shown until the async load finishes; it is set to "?" if the load fails.
     */
    private String catalogHashShort = "...";

    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int nameFieldY;
    private int seedFieldY;
    private int coreX;
    private int coreY;
    private int coreRadius;
    private boolean showCore;
    private boolean compactHeight;

    public TelteLixScreen(Screen parent) {
        super(Component.translatable("teltelix.title"), parent);
        this.runtime = ClientRuntime.get();
    }

    /** The screen this roulette was opened from, used for return navigation. */
    public Screen parentScreen() { return parent; }

    @Override
    protected void init() {
        // The side-by-side layout needs both at least 520 px of width and at least 250 px of
        // height.
        boolean wide = width >= 520 && height >= 250;
        compactHeight = height < 225;
        // In the wide layout the panel gets half of what remains after 84 px of margins, so width
        // 700 gives 308, capped to 300. In the narrow layout it gets the width minus 24. Both
        // cases are clamped to 136..300.
        panelWidth = Math.max(136, Math.min(300, wide ? (width - 84) / 2 : width - 24));
        // Compact screens get 132..150 px; others get the height minus 52, clamped to 172..188.
        panelHeight = compactHeight ? Math.max(132, Math.min(150, height - 42))
                : Math.min(188, Math.max(172, height - 52));
        panelX = wide ? 24 : (width - panelWidth) / 2;
        // Centred and shifted 8 px down, but kept 2 px above the bottom and at least 36 px from
        // the top; the 36 floor wins if these conflict. For example, height 300 with a 188 px
        // panel gives 56 + 8 = 64.
        panelY = Math.max(36, Math.min((height - panelHeight) / 2 + 8, height - panelHeight - 2));

        int fieldX = panelX + 10;
        int fieldWidth = panelWidth - 20;
        // Compact layouts drop the section labels, so the fields move up.
        nameFieldY = panelY + (compactHeight ? 8 : 24);
        seedFieldY = panelY + (compactHeight ? 34 : 63);
        // The box is inset 7 px inside the 22 px frame that render draws with drawField; that is
        // why its own border is turned off below.
        nameBox = new EditBox(this.font, fieldX + 7, nameFieldY + 6, fieldWidth - 14, 12, Component.translatable("teltelix.field.worldName"));
        nameBox.setBordered(false);
        nameBox.setHint(Component.translatable("teltelix.field.worldName"));
        nameBox.setTextColor(CosmicTheme.TEXT_WHITE);
        nameBox.setTextColorUneditable(CosmicTheme.TEXT_GRAY);
        nameBox.setMaxLength(64);
        // Prefilled with the first free world name found under the game directory.
        nameBox.setValue(WorldCreationDefaults.firstFreeWorldName(runtime.minecraftDir()));
        addRenderableWidget(nameBox);

        seedBox = new EditBox(this.font, fieldX + 7, seedFieldY + 6, fieldWidth - 14, 12, Component.translatable("teltelix.field.worldSeed"));
        seedBox.setBordered(false);
        seedBox.setHint(Component.translatable("teltelix.field.worldSeed"));
        seedBox.setTextColor(CosmicTheme.TEXT_WHITE);
        seedBox.setTextColorUneditable(CosmicTheme.TEXT_GRAY);
        seedBox.setMaxLength(80);
        seedBox.setValue(WorldCreationDefaults.randomSeed());
        addRenderableWidget(seedBox);

        // The listener does nothing, so the count is only read through slider.modCount(), both
        // when spinning and when rendering the core's glow.
        slider = new CosmicSlider(fieldX, panelY + (compactHeight ? 60 : 96), fieldWidth, 20, 30, n -> { });
        addRenderableWidget(slider);

        addRenderableWidget(CosmicButton.teal(fieldX, panelY + (compactHeight ? 86 : 120), fieldWidth, 22,
                Component.translatable("teltelix.button.spin"), b -> onSpin()));
        int buttonGap = 6;
        // Refresh and Back split the field width around a 6 px gap, with Back taking any odd
        // pixel.
        int buttonWidth = (fieldWidth - buttonGap) / 2;
        int secondaryY = panelY + panelHeight - 26;
        addRenderableWidget(CosmicButton.purple(fieldX, secondaryY, buttonWidth, 20,
                Component.translatable("teltelix.button.refreshCatalog"), b -> onRefreshCatalog()));
        addRenderableWidget(CosmicButton.purple(fieldX + buttonWidth + buttonGap, secondaryY, fieldWidth - buttonWidth - buttonGap, 20,
                Component.translatable("teltelix.button.back"), b -> onClose()));

        if (wide) {
            int visualLeft = panelX + panelWidth + 24;
            // The core is centred in the area to the right of the panel and its 24 px gap.
            coreX = visualLeft + (width - visualLeft) / 2;
            coreY = height / 2 + 5;
            // The radius is the smaller of half the free width minus 18 and half the height minus
            // 38, but at least 36. For example, width 700 with a 300 px panel gives visualLeft
            // 348, so (352 / 2) - 18 = 158; height 300 gives 112, so the radius is 112.
            coreRadius = Math.max(36, Math.min((width - visualLeft) / 2 - 18, height / 2 - 38));
            showCore = coreRadius >= 36;
        } else {
            // In the narrow layout the core goes below the panel, and is shown only if at least 72
            // px remain there after an 18 px margin.
            int available = height - (panelY + panelHeight) - 18;
            showCore = available >= 72;
            coreX = width / 2;
            coreY = panelY + panelHeight + available / 2;
            // The radius is the smaller of a third of the width and half the free space minus 4,
            // but at least 28. With 100 px free it is 46.
            coreRadius = Math.max(28, Math.min(width / 3, available / 2 - 4));
        }
        // Runs on every init, so a resize reloads the hash.
        loadCatalogHashAsync();
    }

    /** Reads the cached catalog hash off-thread so the panel can show its fingerprint. */
    private void loadCatalogHashAsync() {
        // Does not touch busy, so spinning stays possible while the hash loads.
        runtime.runAsync(
                () -> runtime.engine().ensureCatalog(),
                snapshot -> this.catalogHashShort = snapshot.shortHash(),
                error -> this.catalogHashShort = "?");
    }

    private void onRefreshCatalog() {
        // Clicks are ignored while other work is in flight.
        if (busy) return;
        setBusy(true);
        runtime.runAsync(
                () -> runtime.engine().refreshCatalog(),
                snapshot -> { this.catalogHashShort = snapshot.shortHash(); setBusy(false); },
                error -> openError(error));
    }

    private void onSpin() {
        if (busy) return;
        String name = nameBox.getValue().trim();
        String seed = seedBox.getValue().trim();
        // A blank name is replaced with a fresh free name and written back into the box, so the
        // player sees the name that was used.
        if (name.isEmpty()) {
            name = WorldCreationDefaults.firstFreeWorldName(runtime.minecraftDir());
            nameBox.setValue(name);
        }
        if (seed.isEmpty()) {
            seed = WorldCreationDefaults.randomSeed();
            seedBox.setValue(seed);
        }
        // The count is read before setBusy deactivates the slider.
        int count = slider.modCount();
        setBusy(true);
        // Effectively final copies, so that the async lambdas can capture them.
        String finalName = name;
        String finalSeed = seed;
        // A seed starting with "MRW-" is a build seed code: rebuild that exact mod set
        // instead of a random spin. Parsing here rejects bad codes before any async work is queued.
        if (finalSeed.toUpperCase(Locale.ROOT).startsWith("MRW-")) {
            final BuildSeedCode code;
            try {
                // The parse uses the running loader and Minecraft version. On a RuntimeException,
                // busy is cleared before the error screen opens, so the form works again when the
                // player returns to it.
                code = BuildSeedCodeParser.parseForContext(
                        finalSeed, ClientRuntime.LOADER, ClientRuntime.MC_VERSION);
            } catch (RuntimeException e) {
                setBusy(false);
                minecraft.setScreen(ErrorScreen.forThrowable(this, e));
                return;
            }
            // This path passes only the name and the parsed code to the engine; the slider count
            // is not passed.
            runtime.runAsync(
                    () -> runtime.engine().spinFromCode(finalName, code),
                    this::startAnimation,
                    this::openError);
        } else {
            // A random spin uses the trimmed seed text and the slider count.
            runtime.runAsync(
                    () -> runtime.engine().spin(finalName, finalSeed, count),
                    this::startAnimation,
                    this::openError);
        }
    }

    private void startAnimation(RoulettePreview preview) {
        // Removes the form widgets so only the animation remains; render returns early while the
        // animation is set, so the removed boxes are never drawn.
        clearWidgets();
        // Passing this screen as parent lets SelectedModsScreen.returnScreen unwrap to
        // parentScreen.
        animation = new RouletteAnimation(preview, () ->
                minecraft.setScreen(new SelectedModsScreen(this, preview)));
        animation.start(now());
    }

    private void setBusy(boolean value) {
        busy = value;
        // Only nameBox is null-checked because the seed box and the slider are created with it in
        // init.
        if (nameBox != null) { nameBox.active = !value; seedBox.active = !value; slider.active = !value; }
    }

    private void openError(Throwable error) {
        // busy is cleared before leaving, so the form is usable again if the error screen returns
        // here.
        setBusy(false);
        minecraft.setScreen(ErrorScreen.forThrowable(this, error));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        int cx = this.width / 2;

        if (animation != null) {
            // The core radius is a quarter of the smaller screen dimension, clamped to 36..56;
            // 854x480 gives 120, which is capped to 56.
            int coreRadius = Math.max(36, Math.min(Math.min(this.width, this.height) / 4, 56));
            core.render(g, cx, this.height / 2,
                    animation.glow(now()), animation.flash(now()), now(), coreRadius, true);
            // The card radius is clamped to 24..90; 854x480 gives min(371, 218), which is capped
            // to 90.
            int cardRadius = Math.max(24, Math.min(90, Math.min((this.width - 112) / 2, (this.height - 44) / 2)));
            animation.render(g, this.font, cx, this.height / 2, now(), cardRadius);
            // Checked every frame, which lets the animation run its completion callback once it
            // has finished; the return skips all form drawing.
            animation.tickComplete(now());
            return;
        }

        // Falls back to 30 if render runs before init has created the slider.
        int count = slider != null ? slider.modCount() : 30;
        // The glow follows the current slider count, so the core reacts as the slider moves.
        if (showCore) core.render(g, coreX, coreY, ChaosLevel.glowIntensity(count), 0f, now(), coreRadius);

        drawPanel(g, panelX, panelY, panelWidth, panelHeight, CosmicTheme.PURPLE);
        int fieldX = panelX + 10;
        int fieldWidth = panelWidth - 20;
        // Frames are drawn before super.render so the borderless boxes appear inside them; the
        // focused box gets the highlighted frame.
        drawField(g, fieldX, nameFieldY, fieldWidth, 22, nameBox != null && nameBox.isFocused());
        drawField(g, fieldX, seedFieldY, fieldWidth, 22, seedBox != null && seedBox.isFocused());
        super.render(g, mouseX, mouseY, partialTick);

        drawTitle(g, Component.translatable("teltelix.title"), Component.translatable("teltelix.subtitle"), 12);
        if (!compactHeight) {
            drawSectionLabel(g, Component.translatable("teltelix.field.worldName"), fieldX, panelY + 12);
            drawSectionLabel(g, Component.translatable("teltelix.field.worldSeed"), fieldX, panelY + 51);
        }

        if (showCore) {
            // Each of the three info cells is a third of the width beside the panel, clamped to
            // 88..116 px.
            int infoWidth = Math.max(88, Math.min(116, (this.width - panelWidth - 40) / 3));
            // The info row sits at the bottom of the core, but never lower than 13 px above the
            // screen bottom.
            int infoY = Math.min(this.height - 13, coreY + coreRadius - 2);
            // The three cells are centred one infoWidth apart around coreX and each is clipped to
            // infoWidth.
            drawCenteredClipped(g, Component.translatable("teltelix.info.loader", ClientRuntime.LOADER.displayName()),
                    coreX - infoWidth, infoY, infoWidth, CosmicTheme.TEXT_GRAY);
            drawCenteredClipped(g, Component.translatable("teltelix.info.minecraft", ClientRuntime.MC_VERSION.id()),
                    coreX, infoY, infoWidth, CosmicTheme.TEXT_GRAY);
            drawCenteredClipped(g, Component.translatable("teltelix.info.catalog", catalogHashShort),
                    coreX + infoWidth, infoY, infoWidth, CosmicTheme.TEXT_GRAY);
        } else {
            // Without the core, only the catalog hash is shown, centred 10 px above the bottom and
            // at most 180 px wide.
            drawCenteredClipped(g, Component.translatable("teltelix.info.catalog", catalogHashShort),
                    cx, this.height - 10, Math.min(this.width - 24, 180), CosmicTheme.TEXT_GRAY);
        }
    }

    private void drawCenteredClipped(GuiGraphics graphics, Component text, int centerX, int y, int width, int color) {
        // The box is 10 px tall; text wider than it scrolls instead of overflowing.
        int left = centerX - width / 2;
        AbstractWidget.renderScrollingString(
                graphics, font, text, left, y, left + width, y + 10, color);
    }
}
