/*
 * Slider that maps its 0..1 position onto a whole count from MIN to MAX, reports each new count to
 * an optional callback, and labels itself with the count plus a chaos-level name. The constructor
 * clamps the starting count and converts it into a position. applyValue turns the position back
 * into modCount, and updateMessage rebuilds the label from modCount, so the label only reflects a
 * move once applyValue has run.
 */
package com.teltelix.neoforge.client.widget;

import com.teltelix.neoforge.client.ChaosLevel;
import com.teltelix.neoforge.client.CosmicTheme;

import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public final class CosmicSlider extends AbstractSliderButton {
    public static final int MIN = 1;
    public static final int MAX = 100;

    private final IntConsumer onChange;
    /**
     * Last count derived from the slider position, always within MIN..MAX because every write
     * passes through clamp.
     */
    private int modCount;

    public CosmicSlider(int x, int y, int width, int height, int initialCount, IntConsumer onChange) {
        // The super constructor gets an empty message because modCount is not assigned yet, and
        // the real label is built once the count is set.
        super(x, y, width, height, Component.empty(), toValue(clamp(initialCount)));
        this.onChange = onChange;
        this.modCount = clamp(initialCount);
        updateMessage();
    }

    public int modCount() {
        return modCount;
    }

    @Override
    protected void updateMessage() {
        ChaosLevel level = ChaosLevel.forCount(modCount);
        setMessage(Component.translatable("teltelix.label.modCount", modCount)
                .append(Component.literal("   "))
                .append(Component.translatable(level.translationKey())));
    }

    @Override
    protected void applyValue() {
        // Inverse of toValue with rounding: value 0.25 gives round(24.75)=25, plus MIN, so 26.
        // Value 0 gives 1 and value 1 gives 100.
        modCount = clamp((int) Math.round(this.value * (MAX - MIN)) + MIN);
        if (onChange != null) {
            onChange.accept(modCount);
        }
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int bx = this.getX();
        int by = this.getY();
        int right = bx + this.width;
        int bottom = by + this.height;

        // Track (recessed).
        g.fill(bx, by, right, bottom, CosmicTheme.withAlpha(CosmicTheme.DEEP_BLUE, 0.85F));

        // Filled portion leaning teal -> yellow by chaos.
        int glow = CosmicTheme.lerpColor(CosmicTheme.TEAL, CosmicTheme.GOLD, (float) this.value);
        // The filled width scales with position, e.g. width 200 at value 0.5 fills 100px, and the
        // fill colour shifts from teal toward gold as the value grows.
        int fillW = (int) (this.width * this.value);
        g.fill(bx, by, bx + fillW, bottom, CosmicTheme.withAlpha(glow, 0.55F));

        int frame = this.isHoveredOrFocused() ? CosmicTheme.PURPLE
                : CosmicTheme.withAlpha(CosmicTheme.PURPLE, 0.6F);
        g.fill(bx, by, right, by + 1, frame);
        g.fill(bx, bottom - 1, right, bottom, frame);
        g.fill(bx, by, bx + 1, bottom, frame);
        g.fill(right - 1, by, right, bottom, frame);

        // Knob.
        int knobX = bx + Math.max(2, Math.min(fillW, this.width - 4));
        // The knob centre is clamped to 2..width-4 from the left edge so its 4px body stays on the
        // track, and it overhangs the track by 1px above and below.
        g.fill(knobX - 2, by - 1, knobX + 2, bottom + 1, CosmicTheme.TEXT_WHITE);

        this.renderScrollingString(g, Minecraft.getInstance().font, this.getMessage(),
                bx + 4, by, right - 4, bottom, CosmicTheme.TEXT_WHITE);
    }

    private static double toValue(int count) {
        // Count 1 maps to 0.0 and count 100 to 1.0, while count 51 maps to 50/99, about 0.505.
        return (double) (count - MIN) / (MAX - MIN);
    }

    private static int clamp(int count) {
        // Pulls out-of-range input to the nearest bound, e.g. 0 becomes 1 and 250 becomes 100.
        return Math.max(MIN, Math.min(count, MAX));
    }
}
