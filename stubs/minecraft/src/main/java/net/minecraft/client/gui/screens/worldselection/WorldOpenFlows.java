// Stand-in for Minecraft 1.21.1's WorldOpenFlows: creates a world (saves/<id>/level.json) or opens a saved one, then enters it.
package net.minecraft.client.gui.screens.worldselection;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorldOpenFlows {
    private static final Logger LOG = LoggerFactory.getLogger("WorldOpenFlows");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) { this.minecraft = minecraft; }

    public void openWorld(String levelId, Runnable onFail) {
        LevelData level = readLevel(minecraft.gameDirectory.toPath().resolve("saves").resolve(levelId));
        if (level == null) {
            LOG.warn("Could not open world {}", levelId);
            onFail.run();
            return;
        }
        enter(levelId, level);
    }

    public void createFreshLevel(String levelId, LevelSettings settings, WorldOptions options,
                                 Function<RegistryAccess, WorldDimensions> dimensions, Screen lastScreen) {
        // Built from the built-in presets only; Minecraft passes registries loaded with the
        // world's data packs.
        WorldDimensions dims = dimensions.apply(RegistryAccess.BUILTIN);
        CompoundTag rulesTag = settings.gameRules().createTag();
        Map<String, String> rules = new TreeMap<>();
        for (String rule : rulesTag.getAllKeys()) rules.put(rule, rulesTag.getString(rule));
        LevelData level = new LevelData(settings.levelName(), options.seed(), settings.gameType().getName(),
                settings.difficulty().getKey(), settings.hardcore(), settings.allowCommands(), rules,
                options.generateStructures(), options.generateBonusChest(), dims.preset().toString());
        Path dir = minecraft.gameDirectory.toPath().resolve("saves").resolve(levelId);
        try {
            Files.createDirectories(dir);
            // Minecraft saves NBT in level.dat instead and then starts an integrated server.
            Files.writeString(dir.resolve("level.json"), GSON.toJson(level));
        } catch (IOException e) {
            LOG.error("Could not create world {}", levelId, e);
            minecraft.setScreen(lastScreen);
            return;
        }
        LOG.info("Created world '{}' in saves/{}", level.name(), levelId);
        enter(levelId, level);
    }

    private void enter(String levelId, LevelData level) {
        LOG.info("Entering world '{}' (seed {})", level.name(), level.seed());
        // No server starts and no terrain is generated; the open world is just this record.
        minecraft.level = new ClientLevel(levelId, level.name(), level.seed());
        minecraft.setScreen(null);
    }

    /** The saved level of a world folder, or null if it has none. */
    static LevelData readLevel(Path worldDir) {
        try {
            return GSON.fromJson(Files.readString(worldDir.resolve("level.json")), LevelData.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    record LevelData(String name, long seed, String gameType, String difficulty, boolean hardcore,
                     boolean allowCommands, Map<String, String> gameRules, boolean generateStructures,
                     boolean bonusChest, String preset) {}
}
