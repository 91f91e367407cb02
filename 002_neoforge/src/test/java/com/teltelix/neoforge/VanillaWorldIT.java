/*
 * Makes a roulette profile active through requestRestartAndQuit, relaunches, then makes a world
 * named Vanilla from the Create New World screen. Instead of opening it, the game quits with that
 * profile's jars gone from mods/ and no active profile left. A third launch must then create the
 * world with the name Vanilla and a seed equal to the hash code of the text vanilla.
 */
package com.teltelix.neoforge;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.model.SelectedMod;
import com.teltelix.common.model.WorldModProfile;
import com.teltelix.common.pipeline.RouletteEngine;
import com.teltelix.neoforge.client.ClientRuntime;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.teltelix.neoforge.StandInGame.*;
import static org.junit.jupiter.api.Assertions.*;

/** Job 12: a vanilla world made while roulette mods are active is stored and made at the next launch. */
class VanillaWorldIT {
    @TempDir
    static Path gameDir;

    @Test
    void creatingAVanillaWorldClearsTheRouletteModsAndCreatesItAtTheNextLaunch() {
        launch(gameDir);
        RouletteEngine engine = ClientRuntime.get().engine();
        WorldModProfile active = engine.materialize(engine.spin("Gamma", "3", 3), null);
        // false drops the restart request, so the following launch only loads Gamma's mods and
        // creates no world.
        ClientRuntime.get().bridge().requestRestartAndQuit(active, false);
        launch(gameDir);

        mc().setScreen(new TitleScreen());
        click("Singleplayer");
        click("Create New World");
        boxes().get(0).setValue("Vanilla");
        boxes().get(1).setValue("vanilla");
        click("Create New World");
        // Create New World ends the session here instead of making the world now.
        assertFalse(mc().isRunning());
        assertNull(mc().level);
        RouletteLayout layout = new RouletteLayout(gameDir);
        for (SelectedMod mod : active.mods()) {
            assertFalse(Files.exists(layout.modsDir().resolve(mod.fileName())), mod.fileName());
        }
        assertFalse(ClientRuntime.get().bridge().hasActiveRouletteMods());

        launch(gameDir);
        tickUntil("the vanilla world", () -> mc().level != null);
        assertEquals("Vanilla", mc().level.name());
        // A text seed becomes the string's hashCode.
        assertEquals("vanilla".hashCode(), mc().level.seed());
    }
}
