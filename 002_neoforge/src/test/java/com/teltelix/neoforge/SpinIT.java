/*
 * Runs four tests against one game launched once for the class on a shared temporary directory, so
 * files one test makes, such as save folders, remain for the others. The tests drive the spin
 * screen through clicks and its text boxes, and use shown to read private screen fields: the
 * catalog fingerprint, the busy flag, the animation, the preview and the error message.
 * openSpinScreen sets a fresh spin screen over a title screen and runs one tick before anything is
 * read.
 */
package com.teltelix.neoforge;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.TelteLixException;
import com.teltelix.common.pipeline.RoulettePreview;
import com.teltelix.neoforge.client.ClientRuntime;
import com.teltelix.neoforge.client.screen.ErrorScreen;
import com.teltelix.neoforge.client.screen.SelectedModsScreen;
import com.teltelix.neoforge.client.screen.TelteLixScreen;
import com.teltelix.neoforge.client.widget.CosmicSlider;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.teltelix.neoforge.StandInGame.*;
import static org.junit.jupiter.api.Assertions.*;

/** Jobs 2 to 7 and 13: the buttons, the spin screen, spins, seed codes and the error screen. */
class SpinIT {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void start() {
        launch(gameDir);
    }

    @Test
    void selectWorldAndCreateWorldShowTheButtonThatOpensTheSpinScreen() {
        mc().setScreen(new TitleScreen());
        click("Singleplayer");
        click("Random Mod Spin");
        assertInstanceOf(TelteLixScreen.class, mc().screen);
        click("Back");
        click("Create New World");
        click("Random Mod Spin");
        assertInstanceOf(TelteLixScreen.class, mc().screen);
    }

    @Test
    void theSpinScreenOpensWithANameASeedAndTheCatalogAndRefreshRebuildsIt() throws Exception {
        openSpinScreen();
        assertEquals("Random World", boxes().get(0).getValue());
        // The default seed is random, so only its parsing as a long is checked.
        Long.parseLong(boxes().get(1).getValue());
        // The fingerprint field reads "..." until the catalog is ready; the test ticks until it
        // changes, then compares it with the engine's own catalog hash.
        tickUntil("the catalog fingerprint", () -> !"...".equals(shown("catalogHashShort")));
        assertEquals(ClientRuntime.get().engine().ensureCatalog().shortHash(), shown("catalogHashShort"));

        // A name whose world already exists is not offered again.
        Files.createDirectories(gameDir.resolve("saves/Random_World"));
        openSpinScreen();
        assertEquals("Random World 2", boxes().get(0).getValue());

        Path catalog = new RouletteLayout(gameDir).catalogFile(ClientRuntime.LOADER, ClientRuntime.MC_VERSION);
        Files.delete(catalog);
        click("Refresh catalog");
        // Deleting the catalog first means its reappearance proves the refresh rebuilt it; busy
        // must also have cleared.
        tickUntil("the rebuilt catalog", () -> Files.exists(catalog) && !(boolean) shown("busy"));
    }

    @Test
    void aSpinAnimatesThenShowsTheModsAndItsCopiedCodeRespinsTheSameSet() {
        openSpinScreen();
        // A text seed instead of a number, which the spin must still accept.
        boxes().get(1).setValue("roulette");
        click("Spin");
        tickUntil("the animation", () -> shown("animation") != null);
        tickUntil("the result screen", () -> mc().screen instanceof SelectedModsScreen);
        RoulettePreview first = shown("preview");
        assertTrue(first.result().worldgenProject().isWorldgen());
        // The result holds a worldgen project plus 29 random projects.
        assertEquals(29, first.result().randomProjects().size());

        click("Copy seed code");
        assertEquals(first.buildSeedCode().format(), mc().keyboardHandler.getClipboard());
        click("Respin");
        // Pasting the copied seed code back into the seed box must give an equal result.
        boxes().get(1).setValue(mc().keyboardHandler.getClipboard());
        click("Spin");
        tickUntil("the result screen", () -> mc().screen instanceof SelectedModsScreen);
        RoulettePreview again = shown("preview");
        assertEquals(first.result(), again.result());
    }

    @Test
    void failuresOpenTheErrorScreenAndBackReturns() {
        // Each of these three seed codes must end on the error screen, and Back must return to the
        // spin screen.
        for (String code : new String[] {"MRW-NF-1.21.1", "MRW-FB-1.21.1-5-7-ABCD", "MRW-NF-1.21.1-5-7-0000"}) {
            openSpinScreen();
            boxes().get(1).setValue(code);
            click("Spin");
            tickUntil("the error screen for " + code, () -> mc().screen instanceof ErrorScreen);
            click("Back");
            assertInstanceOf(TelteLixScreen.class, mc().screen);
        }
        // The slider's far end asks for 100 mods, more than the catalog holds.
        openSpinScreen();
        AbstractWidget slider = widgets().stream().filter(CosmicSlider.class::isInstance).findFirst().orElseThrow();
        // Clicks one pixel inside the slider's right end, which sets its largest count.
        mc().screen.mouseClicked(slider.getX() + slider.getWidth() - 1, slider.getY() + 5, 0);
        click("Spin");
        tickUntil("the error screen", () -> mc().screen instanceof ErrorScreen);
        assertTrue(((Component) shown("message")).getString().contains("catalog only has"));

        for (TelteLixException error : new TelteLixException[] {new TelteLixException.Network("x"),
                new TelteLixException.HashMismatch("x"), new TelteLixException.WorldgenNotFound("x")}) {
            // Every error type's message must be translated text, not a raw key that begins with
            // teltelix.
            assertFalse(ErrorScreen.messageFor(error).getString().startsWith("teltelix."), error.toString());
        }
    }

    private static void openSpinScreen() {
        mc().setScreen(new TelteLixScreen(new TitleScreen()));
        mc().runTick();
    }
}
