// Stand-in for Minecraft 1.21.1's TitleScreen: lists the loaded mods; Singleplayer and Quit Game.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.ModFile;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.literal("Minecraft 1.21.1")); }

    @Override
    protected void init() {
        // Only Singleplayer and Quit Game exist here; Minecraft's title screen also has
        // Multiplayer, Realms, Options and more.
        addRenderableWidget(Button.builder(Component.literal("Singleplayer"), b -> minecraft.setScreen(new SelectWorldScreen(this)))
                .bounds(width / 2 - 100, height / 4 + 48, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Quit Game"), b -> minecraft.stop())
                .bounds(width / 2 - 100, height / 4 + 76, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, "Minecraft 1.21.1 (NeoForge stand-in)", width / 2, 30, 0xFFFFFF);
        int y = height / 4 + 112;
        g.drawString(font, "Loaded mods:", 10, y, 0xFFFFFF);
        for (ModFile mod : ModLoader.loadedMods()) {
            g.drawString(font, mod.modId() + " - " + mod.displayName() + " " + mod.version(), 10, y += 11, 0xC0C0C0);
        }
    }

    @Override public boolean shouldCloseOnEsc() { return false; }
}
