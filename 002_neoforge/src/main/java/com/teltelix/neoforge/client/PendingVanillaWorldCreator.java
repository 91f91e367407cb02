/*
 * Saves a vanilla world-creation request to a JSON file under the roulette root and replays it
 * later from the title screen. writePending copies the creation UI state into a
 * PendingVanillaWorld record. tryCreateOnClientTick, polled on each client tick, waits until the
 * game is idle on the title screen with no roulette mods active. It then reads the record, deletes
 * the file and builds level settings and options from it. Unparsable seeds, game rules,
 * difficulties, game types and preset ids fall back to defaults.
 */
package com.teltelix.neoforge.client;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.json.Json;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Dynamic;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public final class PendingVanillaWorldCreator {
    private static final Logger LOG = Logger.getLogger(PendingVanillaWorldCreator.class.getName());
    /**
     * Set only when a request is actually consumed, so polling continues while no file exists.
     * Nothing here resets it, so a second request in the same session waits for a restart.
     */
    private static boolean attemptedThisSession;

    private PendingVanillaWorldCreator() {}

    public static void writePending(Path minecraftDir, WorldCreationUiState state) {
        // Defaults to the normal preset. A world type without a preset, or with a preset holder
        // that has no registry key, keeps that default.
        String preset = WorldPresets.NORMAL.location().toString();
        if (state.getWorldType().preset() != null) {
            preset = state.getWorldType().preset().unwrapKey()
                    .map(k -> k.location().toString()).orElse(preset);
        }
        // Game rules are stored as SNBT text so readGameRules can parse them back. The name is
        // trimmed, but the target folder is stored unchanged and later becomes the save folder id.
        PendingVanillaWorld pending = new PendingVanillaWorld(
                state.getTargetFolder(),
                state.getName().trim(),
                state.getSeed(),
                state.getGameMode().gameType.getName(),
                state.isHardcore(),
                state.getDifficulty().getKey(),
                state.isAllowCommands(),
                state.getGameRules().createTag().toString(),
                state.isGenerateStructures(),
                state.isBonusChest(),
                preset);
        Json.writeFile(file(minecraftDir), pending);
    }

    public static void tryCreateOnClientTick(Path minecraftDir) {
        if (attemptedThisSession) return;
        Minecraft mc = Minecraft.getInstance();
        // Acts only from an idle title screen: loading finished, no world open and no overlay
        // showing.
        if (!mc.isGameLoadFinished() || mc.level != null || mc.getOverlay() != null
                || !(mc.screen instanceof TitleScreen)) return;
        Path file = file(minecraftDir);
        // Having no file means there is no request, which is the common path on most ticks.
        if (!Files.isRegularFile(file)) return;
        // Leave the request in place while roulette mods are active.
        if (ClientRuntime.get().bridge().hasActiveRouletteMods()) return;
        PendingVanillaWorld pending = Json.readFile(file, PendingVanillaWorld.class);
        // A save folder with the same id already exists, so the request is dropped rather than
        // creating over it, and the session flag stays unset.
        if (Files.exists(minecraftDir.resolve("saves").resolve(pending.worldId()))) {
            deletePending(file);
            return;
        }
        // The flag is set and the file deleted before any creation work, so a failure below cannot
        // replay the request on a later tick or a later launch.
        attemptedThisSession = true;
        deletePending(file);

        // When parseSeed yields no value, a random seed is used instead.
        long seed = WorldOptions.parseSeed(pending.seed()).orElseGet(WorldOptions::randomSeed);
        GameRules gameRules = readGameRules(pending.gameRules());
        GameType gameType = GameType.byName(pending.gameType(), GameType.SURVIVAL);
        Difficulty difficulty = Difficulty.byName(pending.difficulty());
        if (difficulty == null) difficulty = Difficulty.NORMAL;
        LevelSettings settings = new LevelSettings(
                pending.worldName(), gameType, pending.hardcore(), difficulty,
                pending.allowCommands(), gameRules, WorldDataConfiguration.DEFAULT);
        WorldOptions options = new WorldOptions(
                seed, pending.generateStructures(), pending.bonusChest());
        LOG.info(() -> "Creating pending vanilla world '" + pending.worldName()
                + "' without roulette mods");
        // The preset is resolved lazily from the registry access that createFreshLevel supplies,
        // and the current title screen is passed as the parent screen.
        mc.createWorldOpenFlows().createFreshLevel(
                pending.worldId(), settings, options,
                access -> createDimensions(access, pending.preset()), mc.screen);
    }

    /**
     * An unparsable id maps straight to the NORMAL key. A parsable id missing from the registry
     * also ends at NORMAL, because getHolder comes back empty.
     */
    private static WorldDimensions createDimensions(RegistryAccess access, String presetId) {
        ResourceLocation id = ResourceLocation.tryParse(presetId);
        ResourceKey<WorldPreset> key = id == null
                ? WorldPresets.NORMAL
                : ResourceKey.create(Registries.WORLD_PRESET, id);
        Registry<WorldPreset> presets = access.registryOrThrow(Registries.WORLD_PRESET);
        return presets.getHolder(key)
                .orElseGet(() -> presets.getHolderOrThrow(WorldPresets.NORMAL))
                .value().createWorldDimensions();
    }

    private static GameRules readGameRules(String snbt) {
        try {
            // Malformed SNBT raises CommandSyntaxException. RuntimeException covers failures while
            // reading the parsed tag. Either way defaults are used, so creation still proceeds.
            return new GameRules(new Dynamic<>(NbtOps.INSTANCE, TagParser.parseTag(snbt)));
        } catch (CommandSyntaxException | RuntimeException e) {
            LOG.warning("Could not restore game rules; using defaults: " + e.getMessage());
            return new GameRules();
        }
    }

    private static Path file(Path minecraftDir) {
        return new RouletteLayout(minecraftDir).rootDir().resolve("pending-vanilla-world-create.json");
    }

    private static void deletePending(Path file) {
        try {
            // deleteIfExists tolerates an already-missing file. Other I/O failures are only
            // logged.
            Files.deleteIfExists(file);
        } catch (IOException e) {
            LOG.warning("Could not delete pending vanilla world file: " + e.getMessage());
        }
    }

    private record PendingVanillaWorld(
            String worldId, String worldName, String seed, String gameType, boolean hardcore,
            String difficulty, boolean allowCommands, String gameRules,
            boolean generateStructures, boolean bonusChest, String preset) {}
}
