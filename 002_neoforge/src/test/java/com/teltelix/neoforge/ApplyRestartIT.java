/*
 * Runs one spin from the spin screen through Download and Apply & Restart, then launches again on
 * the same directory and expects the spun world to appear. The seed box is set to 42 so the new
 * world's seed can be checked at the end. The profile is read from the apply screen's profile
 * field; its mods and dependencies must first exist in the world's own mods folder and, after the
 * game quits, in mods/ with that world active.
 */
package com.teltelix.neoforge;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.model.SelectedMod;
import com.teltelix.common.model.WorldModProfile;
import com.teltelix.neoforge.client.ClientRuntime;
import com.teltelix.neoforge.client.screen.DownloadProgressScreen;
import com.teltelix.neoforge.client.screen.SelectedModsScreen;
import com.teltelix.neoforge.client.screen.TelteLixScreen;
import com.teltelix.neoforge.client.screen.WorldModMismatchScreen;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.teltelix.neoforge.StandInGame.*;
import static org.junit.jupiter.api.Assertions.*;

/** Jobs 8 and 9: download into the world's workspace, then Apply & Restart and the next launch. */
class ApplyRestartIT {
    /**
     * Static so both launches in the test work on one directory and see each other's files.
     */
    @TempDir
    static Path gameDir;

    @Test
    void downloadThenApplyAndRestartCreatesTheSpunWorldAtTheNextLaunch() throws Exception {
        launch(gameDir);
        mc().setScreen(new TelteLixScreen(new TitleScreen()));
        mc().runTick();
        boxes().get(1).setValue("42");
        click("Spin");
        tickUntil("the result screen", () -> mc().screen instanceof SelectedModsScreen);
        click("Download");
        assertInstanceOf(DownloadProgressScreen.class, mc().screen);
        // The panel's teal left edge (x 105, 2 px wide, y 95 to 265 at 640 x 360) stays on top of the backdrop.
        BufferedImage frame = new BufferedImage(mc().screen.width, mc().screen.height, BufferedImage.TYPE_INT_ARGB);
        // Renders a single frame into an image so that pixel colours can be read back.
        mc().screen.render(new GuiGraphics(frame, 1), 0, 0, 0f);
        for (int y = 100; y < 260; y++) {
            // Takes the green channel at x 106, inside the 2 px edge, for rows 100 to 259; each
            // must exceed 0xA0.
            assertTrue((frame.getRGB(106, y) >> 8 & 0xFF) > 0xA0, "panel edge hidden at y " + y);
        }
        tickUntil("the apply screen", () -> mc().screen instanceof WorldModMismatchScreen);

        WorldModProfile profile = shown("profile");
        RouletteLayout layout = new RouletteLayout(gameDir);
        List<SelectedMod> files = new ArrayList<>(profile.mods());
        files.addAll(profile.dependencies());
        for (SelectedMod mod : files) {
            assertTrue(Files.isRegularFile(layout.worldModsDir(profile.worldId()).resolve(mod.fileName())));
        }
        click("Apply & Restart");
        // Apply & Restart stops the game, so it is no longer running before the second launch.
        assertFalse(mc().isRunning());
        for (SelectedMod mod : files) {
            assertTrue(Files.isRegularFile(layout.modsDir().resolve(mod.fileName())), mod.fileName());
        }
        assertTrue(ClientRuntime.get().engine().profileManager().isActive(profile.worldId()));

        launch(gameDir);
        // No input is given after this launch; the world must appear through ticks alone.
        tickUntil("the new world", () -> mc().level != null);
        assertEquals("Random World", mc().level.name());
        assertEquals(42L, mc().level.seed());
        // The save folder is named by the profile's world id.
        assertTrue(Files.isDirectory(gameDir.resolve("saves").resolve(profile.worldId())));
    }
}
