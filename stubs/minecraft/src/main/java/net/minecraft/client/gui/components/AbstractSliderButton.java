// Stand-in for Minecraft 1.21.1's AbstractSliderButton: a 0..1 value set by clicking or dragging along the widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Arrow keys do nothing here, unlike the game's slider, and the track and knob are plain filled
 * rectangles rather than sprites.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override public void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }
    @Override protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { setValueFromMouse(mouseX); }

    private void setValueFromMouse(double mouseX) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, (mouseX - (getX() + 4)) / (width - 8)));
        if (old != value) applyValue();
        updateMessage();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int knob = getX() + (int) (value * (width - 8));
        g.fill(knob, getY(), knob + 8, getY() + height, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        renderScrollingString(g, Minecraft.getInstance().font, getMessage(), getX() + 2, getY(), getX() + width - 2,
                getY() + height, 0xFFFFFF);
    }
}
