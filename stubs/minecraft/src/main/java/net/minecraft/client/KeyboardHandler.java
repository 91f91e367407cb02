// Stand-in for Minecraft 1.21.1's KeyboardHandler: keeps the clipboard text (and logs it) instead of the system clipboard.
package net.minecraft.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyboardHandler {
    private static final Logger LOG = LoggerFactory.getLogger("KeyboardHandler");
    private String clipboard = "";

    public void setClipboard(String text) {
        clipboard = text;
        LOG.info("Clipboard: {}", text);
    }

    public String getClipboard() { return clipboard; }
}
