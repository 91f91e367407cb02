/*
 * Polled on client ticks, creates a roulette world at most once per session, after a restart has
 * made that world's mods the active ones. Each call returns early until loading is done and the
 * title screen shows with no level and no overlay. It then reads the restart request, and only
 * when that request's world is the active profile does it mark the attempt, delete the request,
 * load the profile and start a fresh survival world with the profile's name and seed. The request
 * is deleted before the profile and save checks, so a skipped creation is not tried again at a
 * later launch.
 */
package com.teltelix.neoforge.client;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.manifest.WorldProfileManager;
import com.teltelix.common.model.RestartRequest;
import com.teltelix.common.model.WorldModProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.logging.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

/**
 * Creates a spun world at the launch after Apply &amp; Restart: the restart request that was kept
 * for it is replayed from the title screen once that world's mods are the active ones.
 */
public final class PendingWorldCreator {
    private static final Logger LOG = Logger.getLogger(PendingWorldCreator.class.getName());
    /** At most one creation is attempted per game session. */
    private static boolean attemptedThisSession;

    private PendingWorldCreator() {}

    public static void tryCreateOnClientTick(Path minecraftDir) {
        // Checked first, so after one attempt every later tick in the session returns at once,
        // whether or not a world was made.
        if (attemptedThisSession) return;
        Minecraft mc = Minecraft.getInstance();
        // mc.screen is also handed to createFreshLevel below as the screen to return to, so it
        // must be the title screen.
        if (!mc.isGameLoadFinished() || mc.level != null || mc.getOverlay() != null
                || !(mc.screen instanceof TitleScreen)) return;
        RouletteLayout layout = new RouletteLayout(minecraftDir);
        WorldProfileManager profiles = new WorldProfileManager(layout);
        Optional<RestartRequest> request = profiles.readRestartRequest();
        // Leave the request in place until the world's own mods are loaded.
        if (request.isEmpty() || !profiles.isActive(request.get().worldId())) return;
        String worldId = request.get().worldId();
        // Set before any file or world work, so even an exception from creation below cannot lead
        // to a second try this session.
        attemptedThisSession = true;
        deleteRequest(layout.restartRequestFile());
        Optional<WorldModProfile> profile = profiles.loadProfile(worldId);
        // An existing save is never overwritten.
        if (profile.isEmpty() || Files.exists(minecraftDir.resolve("saves").resolve(worldId))) return;

        WorldModProfile world = profile.get();
        LevelSettings settings = new LevelSettings(world.worldName(), GameType.SURVIVAL, false, Difficulty.NORMAL,
                false, new GameRules(), WorldDataConfiguration.DEFAULT);
        // The seed is stored as text and parsed as a long here; text that is not a decimal long
        // makes parseLong throw, after the request is already gone.
        WorldOptions options = new WorldOptions(Long.parseLong(world.worldSeed()), true, false);
        LOG.info(() -> "Creating roulette world '" + world.worldName() + "' with seed " + world.worldSeed());
        // The dimensions come from the normal world preset, looked up in the registry access that
        // level creation supplies.
        mc.createWorldOpenFlows().createFreshLevel(worldId, settings, options,
                access -> access.registryOrThrow(Registries.WORLD_PRESET)
                        .getHolderOrThrow(WorldPresets.NORMAL).value().createWorldDimensions(), mc.screen);
    }

    private static void deleteRequest(Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            // A failed delete is only logged; creation still goes on, and attemptedThisSession
            // keeps it from repeating in this session.
            LOG.warning("Could not delete restart request: " + e.getMessage());
        }
    }
}
