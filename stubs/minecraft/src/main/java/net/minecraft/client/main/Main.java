// Stand-in for Minecraft 1.21.1's client Main: the real start (window and game loop) and the in-process start for tests (launch).
package net.minecraft.client.main;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.*;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
    private static final Logger LOG = LoggerFactory.getLogger("Minecraft");

    public static void main(String[] args) {
        Minecraft minecraft = launch(Launcher.gameDir(args));
        try {
            minecraft.run();
        } catch (Throwable t) {
            LOG.error("The game crashed", t);
            System.exit(-1);
        }
        System.exit(0);
    }

    /**
     * Starts a fresh game in this process up to the title screen: finds and constructs the mods, runs client setup.
     * Opens no window and runs no loop; drive it with {@link Minecraft#runTick()}.
     */
    public static Minecraft launch(Path gameDir) {
        TransformingClassLoader loader = TransformingClassLoader.get();
        Path dir = gameDir.toAbsolutePath().normalize();
        try {
            Files.createDirectories(dir);
            List<ModFile> mods = ModLoader.discover(loader, dir);
            Language.load(loader.roots());
            NeoForge.EVENT_BUS = BusBuilder.builder().build();
            Minecraft minecraft = new Minecraft(dir.toFile());
            ModLoader.constructAndSetup(loader, mods);
            minecraft.finishLoading();
            return minecraft;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
