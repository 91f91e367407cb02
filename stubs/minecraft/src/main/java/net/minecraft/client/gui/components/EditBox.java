// Stand-in for Minecraft 1.21.1's EditBox: a one-line text field that takes typed characters and Backspace while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * There is no cursor, selection, filter or clipboard: typed characters go to the end, Backspace
 * removes the last one and other keys are ignored. The active flag decides both editing and text
 * color, where the game keeps a separate editable flag.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private Component hint;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextColorUneditable(int color) { textColorUneditable = color; }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!active || !visible || !isFocused() || c < 32 || c == 127) return false;
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible || !isFocused() || keyCode != 259) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        if (bordered) {
            g.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.fill(x, y, x + width, y + height, 0xFF000000);
        }
        int textX = bordered ? x + 4 : x;
        int textY = bordered ? y + (height - 8) / 2 : y;
        int room = bordered ? width - 8 : width;
        String shown = value.length() * Font.CHAR_WIDTH > room ? value.substring(value.length() - room / Font.CHAR_WIDTH) : value;
        if (shown.isEmpty() && hint != null && !isFocused()) {
            g.drawString(font, hint, textX, textY, 0xFF808080);
        } else {
            g.drawString(font, shown, textX, textY, active ? textColor : textColorUneditable);
        }
        if (isFocused() && active && System.currentTimeMillis() / 300 % 2 == 0) {
            g.drawString(font, "_", textX + font.width(shown), textY, textColor);
        }
    }
}
