/*
 * Tests run in @Order order on one shared directory and game. Setup materializes profiles for
 * Alpha and Beta, creates saves named Alpha, Beta and Plain, puts a user jar in mods/ and makes
 * Alpha's mods active. Test 1 opens Alpha directly; test 2 cancels the clear prompt for Plain;
 * test 3 switches to Beta, which quits, and a relaunch creates no world; test 4 clears Beta's jars
 * and then opens Plain. Each test depends on the state the one before it leaves, so they cannot
 * run alone or reordered.
 */
package com.teltelix.neoforge;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.model.SelectedMod;
import com.teltelix.common.model.WorldModProfile;
import com.teltelix.common.pipeline.RouletteEngine;
import com.teltelix.neoforge.client.ClientRuntime;
import com.teltelix.neoforge.client.screen.RegularWorldMismatchScreen;
import com.teltelix.neoforge.client.screen.WorldModMismatchScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static com.teltelix.neoforge.StandInGame.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Jobs 10 and 11: opening a world from Select World while Alpha's mods are active. Each test leaves
 * the game as the next one expects it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldSwitchIT {
    /**
     * Placed in mods/ by hand and never listed in any active profile, so it must survive every
     * switch and clear.
     */
    private static final String OWN_JAR = "my-own-mod.jar";

    @TempDir
    static Path gameDir;
    static RouletteLayout layout;
    static WorldModProfile alpha;
    static WorldModProfile beta;

    @BeforeAll
    static void twoRouletteWorldsAndARegularOneWithAlphaActive() throws Exception {
        launch(gameDir);
        layout = new RouletteLayout(gameDir);
        RouletteEngine engine = ClientRuntime.get().engine();
        // The profiles are made before the saves, so saves of the same names count as roulette
        // worlds when opened.
        alpha = engine.materialize(engine.spin("Alpha", "1", 4), null);
        beta = engine.materialize(engine.spin("Beta", "2", 4), null);
        for (String name : List.of("Alpha", "Beta", "Plain")) {
            mc().setScreen(new TitleScreen());
            click("Singleplayer");
            click("Create New World");
            boxes().get(0).setValue(name);
            click("Create New World");
            // Leaves each new world before the next is made, so all three end as plain save
            // folders.
            mc().disconnect();
        }
        // Closing an empty JarOutputStream at once leaves a valid, empty jar file.
        new JarOutputStream(Files.newOutputStream(Files.createDirectories(layout.modsDir()).resolve(OWN_JAR))).close();
        // Installs Alpha's jars and makes Alpha active; false means the relaunch creates no world.
        ClientRuntime.get().bridge().requestRestartAndQuit(alpha, false);
        launch(gameDir);
    }

    @Test
    @Order(1)
    void theActiveRouletteWorldOpensDirectly() {
        openFromSelectWorld("Alpha");
        assertEquals("Alpha", mc().level.name());
        mc().disconnect();
    }

    @Test
    @Order(2)
    void aRegularWorldAsksToClearTheRouletteModsAndCancelReturns() {
        openFromSelectWorld("Plain");
        assertInstanceOf(RegularWorldMismatchScreen.class, mc().screen);
        click("Cancel");
        assertInstanceOf(SelectWorldScreen.class, mc().screen);
        assertNull(mc().level);
    }

    @Test
    @Order(3)
    void anotherRouletteWorldAsksToSwitchAndApplySwitchesModsWithoutCreatingAWorld() throws Exception {
        openFromSelectWorld("Beta");
        assertInstanceOf(WorldModMismatchScreen.class, mc().screen);
        // Opening a world that already has a save switches to it with createWorldOnNextLaunch
        // false.
        assertFalse((boolean) shown("createWorldOnNextLaunch"));
        click("Apply & Restart");
        assertFalse(mc().isRunning());
        try (Stream<Path> mods = Files.list(layout.modsDir())) {
            Set<String> present = mods.map(p -> p.getFileName().toString()).collect(Collectors.toSet());
            assertTrue(present.containsAll(jarNames(beta)), present.toString());
            Set<String> alphaOnly = jarNames(alpha);
            alphaOnly.removeAll(jarNames(beta));
            // Jars that only Alpha had must be gone; those Beta also lists are installed again for
            // Beta and may stay.
            assertTrue(alphaOnly.stream().noneMatch(present::contains), present.toString());
            assertTrue(present.contains(OWN_JAR));
        }
        assertTrue(ClientRuntime.get().engine().profileManager().isActive("Beta"));
        // The request file is gone because no world is to be created.
        assertFalse(Files.exists(layout.restartRequestFile()));

        launch(gameDir);
        // Twenty ticks give any pending world creation time to start; none may, and saves must
        // still hold exactly three folders.
        for (int i = 0; i < 20; i++) {
            mc().runTick();
        }
        assertNull(mc().level);
        try (Stream<Path> saves = Files.list(gameDir.resolve("saves"))) {
            assertEquals(3, saves.count());
        }
    }

    @Test
    @Order(4)
    void clearAndRestartRemovesTheRouletteJarsThenARegularWorldOpensDirectly() throws Exception {
        openFromSelectWorld("Plain");
        click("Clear & Restart");
        assertFalse(mc().isRunning());
        // Clear & Restart removes only the jars listed in the active profile, so Beta's are gone
        // while the user jar stays.
        assertTrue(jarNames(beta).stream().noneMatch(jar -> Files.exists(layout.modsDir().resolve(jar))));
        assertTrue(Files.exists(layout.modsDir().resolve(OWN_JAR)));
        assertFalse(Files.exists(layout.activeProfileFile()));

        launch(gameDir);
        openFromSelectWorld("Plain");
        assertEquals("Plain", mc().level.name());
    }

    private static void openFromSelectWorld(String world) {
        mc().setScreen(new TitleScreen());
        click("Singleplayer");
        // The world list's buttons read the name followed by the world id in parentheses; here
        // both are the same.
        click(world + " (" + world + ")");
    }

    private static Set<String> jarNames(WorldModProfile profile) {
        List<SelectedMod> files = new ArrayList<>(profile.mods());
        files.addAll(profile.dependencies());
        return files.stream().map(SelectedMod::fileName).collect(Collectors.toSet());
    }
}
