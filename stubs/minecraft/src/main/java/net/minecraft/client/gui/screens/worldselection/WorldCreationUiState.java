// Stand-in for Minecraft 1.21.1's WorldCreationUiState: the settings of the Create World screen (name and seed editable).
package net.minecraft.client.gui.screens.worldselection;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public class WorldCreationUiState {
    private final Path savesDirectory;
    private final GameRules gameRules = new GameRules();
    private final WorldTypeEntry worldType = new WorldTypeEntry(
            RegistryAccess.BUILTIN.registryOrThrow(Registries.WORLD_PRESET).getHolderOrThrow(WorldPresets.NORMAL));
    private String name = "New World";
    private String seed = "";

    public WorldCreationUiState(Path savesDirectory) { this.savesDirectory = savesDirectory; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSeed() { return seed; }
    public void setSeed(String seed) { this.seed = seed; }

    /** A folder name in saves/ made from the world name that no world uses yet. */
    public String getTargetFolder() {
        String base = name.trim().replaceAll("[\\\\/:*?\"<>|.\\x00-\\x1f`]", "_");
        if (base.isEmpty()) base = "World";
        String folder = base;
        for (int i = 1; Files.exists(savesDirectory.resolve(folder)); i++) folder = base + " (" + i + ")";
        return folder;
    }

    /**
     * These settings are fixed in this stub; in Minecraft the screen's controls change them.
     */
    public SelectedGameMode getGameMode() { return SelectedGameMode.SURVIVAL; }
    public Difficulty getDifficulty() { return Difficulty.NORMAL; }
    public boolean isHardcore() { return getGameMode() == SelectedGameMode.HARDCORE; }
    public boolean isAllowCommands() { return false; }
    public GameRules getGameRules() { return gameRules; }
    public boolean isGenerateStructures() { return true; }
    public boolean isBonusChest() { return false; }
    public WorldTypeEntry getWorldType() { return worldType; }

    /**
     * Minecraft's enum also has a DEBUG entry.
     */
    public enum SelectedGameMode {
        SURVIVAL(GameType.SURVIVAL),
        HARDCORE(GameType.SURVIVAL),
        CREATIVE(GameType.CREATIVE);

        public final GameType gameType;

        SelectedGameMode(GameType gameType) {
            this.gameType = gameType;
        }
    }

    public record WorldTypeEntry(Holder<WorldPreset> preset) {}
}
