// Stand-in for Minecraft 1.21.1's SelectWorldScreen: one button per saved world, Create New World and Back.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SelectWorldScreen extends Screen {
    protected final Screen lastScreen;
    private int worldCount;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.literal("Select World"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        int y = 36;
        List<Path> worlds = worlds();
        worldCount = worlds.size();
        for (Path world : worlds) {
            // With no scrolling list here, worlds below the bottom buttons are left out;
            // Minecraft's list scrolls and has search.
            if (y > height - 60) break;
            String levelId = world.getFileName().toString();
            WorldOpenFlows.LevelData level = WorldOpenFlows.readLevel(world);
            addRenderableWidget(Button.builder(Component.literal(level.name() + " (" + levelId + ")"),
                    b -> minecraft.createWorldOpenFlows().openWorld(levelId, () -> minecraft.setScreen(this)))
                    .bounds(width / 2 - 110, y, 220, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.literal("Create New World"), b -> CreateWorldScreen.openFresh(minecraft, this))
                .bounds(width / 2 - 154, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose())
                .bounds(width / 2 + 4, height - 28, 150, 20).build());
    }

    /** World folders in saves/ that hold a level, most recently changed first. */
    private List<Path> worlds() {
        Path saves = minecraft.gameDirectory.toPath().resolve("saves");
        if (!Files.isDirectory(saves)) return List.of();
        try (Stream<Path> dirs = Files.list(saves)) {
            // Orders by level.json change time, whereas Minecraft orders by last played.
            return dirs.filter(d -> WorldOpenFlows.readLevel(d) != null)
                    .sorted(Comparator.comparing((Path d) -> d.resolve("level.json").toFile().lastModified()).reversed())
                    .toList();
        } catch (IOException e) {
            return List.of();
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 16, 0xFFFFFF);
        if (worldCount == 0) g.drawCenteredString(font, "No worlds yet", width / 2, height / 2 - 20, 0xA0A0A0);
    }

    @Override public void onClose() { minecraft.setScreen(lastScreen); }
}
