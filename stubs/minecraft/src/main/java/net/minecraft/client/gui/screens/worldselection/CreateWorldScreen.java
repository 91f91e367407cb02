// Stand-in for Minecraft 1.21.1's CreateWorldScreen: name and seed boxes bound to the uiState; Create New World and Cancel.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;
    private final WorldCreationUiState uiState;

    private CreateWorldScreen(Screen lastScreen, WorldCreationUiState uiState) {
        super(Component.literal("Create New World"));
        this.lastScreen = lastScreen;
        this.uiState = uiState;
    }

    public static void openFresh(Minecraft minecraft, Screen lastScreen) {
        // Opens at once; Minecraft's openFresh first loads world-generation data packs behind a
        // loading screen.
        minecraft.setScreen(new CreateWorldScreen(lastScreen,
                new WorldCreationUiState(minecraft.gameDirectory.toPath().resolve("saves"))));
    }

    @Override
    protected void init() {
        // Both boxes sit on one page; Minecraft spreads them over tabs with game mode, difficulty
        // and other controls.
        EditBox name = new EditBox(font, width / 2 - 100, 60, 200, 20, Component.literal("World Name"));
        name.setValue(uiState.getName());
        name.setResponder(uiState::setName);
        addRenderableWidget(name);
        EditBox seed = new EditBox(font, width / 2 - 100, 110, 200, 20, Component.literal("Seed"));
        seed.setValue(uiState.getSeed());
        seed.setResponder(uiState::setSeed);
        addRenderableWidget(seed);
        addRenderableWidget(Button.builder(Component.literal("Create New World"), b -> onCreate())
                .bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
                .bounds(width / 2 + 5, height - 28, 150, 20).build());
    }

    private void onCreate() {
        LevelSettings settings = new LevelSettings(uiState.getName().trim(), uiState.getGameMode().gameType,
                uiState.isHardcore(), uiState.getDifficulty(), uiState.isAllowCommands(), uiState.getGameRules(),
                WorldDataConfiguration.DEFAULT);
        long seed = WorldOptions.parseSeed(uiState.getSeed()).orElseGet(WorldOptions::randomSeed);
        WorldOptions options = new WorldOptions(seed, uiState.isGenerateStructures(), uiState.isBonusChest());
        Holder<WorldPreset> preset = uiState.getWorldType().preset();
        minecraft.createWorldOpenFlows().createFreshLevel(uiState.getTargetFolder(), settings, options,
                registries -> (preset != null ? preset
                        : registries.registryOrThrow(Registries.WORLD_PRESET).getHolderOrThrow(WorldPresets.NORMAL))
                        .value().createWorldDimensions(), this);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 16, 0xFFFFFF);
        g.drawString(font, "World Name", width / 2 - 100, 47, 0xA0A0A0);
        g.drawString(font, "Will be saved in: " + uiState.getTargetFolder(), width / 2 - 100, 85, 0xA0A0A0);
        g.drawString(font, "Seed for the World Generator", width / 2 - 100, 97, 0xA0A0A0);
        g.drawString(font, "Leave blank for a random seed", width / 2 - 100, 135, 0xA0A0A0);
    }

    /**
     * Minecraft's version also deletes its temporary data pack folder; this stub only switches
     * back.
     */
    @Override public void onClose() { minecraft.setScreen(lastScreen); }
}
