/*
 * Starts a separate Java process with the built mod jar copied into a temporary mods/ folder, then
 * polls for the lock file up to 600 times at 50 ms, about 30 seconds. Once the lock exists, a copy
 * of the jar must sit under core-mods for this loader and game version; after destroy, the process
 * must end within 30 seconds and the lock must be gone.
 */
package com.teltelix.neoforge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Job 1, through the game's own start: the mod jar in mods/ is loaded, set up, and unlocks on exit. */
class ModLoadIT {
    @Test
    void theModLoadsRegistersItsJarAndHoldsTheLockUntilTheGameExits(@TempDir Path gameDir) throws Exception {
        Path jar = Path.of(System.getProperty("mod.jar"));
        Files.copy(jar, Files.createDirectories(gameDir.resolve("mods")).resolve(jar.getFileName()));
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.system.class.loader=net.neoforged.fml.loading.TransformingClassLoader",
                "-Djava.awt.headless=true", "-jar", System.getProperty("stub.game.jar"), "--gameDir", gameDir.toString())
                .redirectErrorStream(true).redirectOutput(gameDir.resolve("game.log").toFile()).start();
        Path lock = gameDir.resolve("mod-roulette/client.lock");
        try {
            for (int i = 0; i < 600 && !Files.exists(lock); i++) {
                Thread.sleep(50);
            }
            // The game's log is the failure message, so a start that never writes the lock shows
            // its output.
            assertTrue(Files.exists(lock), Files.readString(gameDir.resolve("game.log")));
            assertTrue(Files.isRegularFile(gameDir.resolve("mod-roulette/core-mods/neoforge/1.21.1").resolve(jar.getFileName())));
        } finally {
            // Inside finally, so the game process is stopped even when an assertion above fails.
            game.destroy();
            assertTrue(game.waitFor(30, TimeUnit.SECONDS));
        }
        assertFalse(Files.exists(lock), "the lock outlived a normal exit");
    }
}
