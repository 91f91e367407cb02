/*
 * Keeps one lazily built set of client services, reached through the static get(): the absolute
 * game directory, a RouletteEngine wired to an API client and a downloader that share one user
 * agent, and a NeoForgeBridge that uses the same layout and the engine's own profile manager.
 * runAsync moves slow work onto the game's background executor and hands the outcome back to the
 * game thread.
 */
package com.teltelix.neoforge.client;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.api.ModrinthApiClient;
import com.teltelix.common.download.ModDownloader;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.pipeline.RouletteEngine;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;

/**
 * The client's single set of services: the game directory, the bridge to the loader and the
 * roulette engine, plus a helper that runs slow work off the render thread.
 */
public final class ClientRuntime {
    public static final LoaderType LOADER = LoaderType.NEOFORGE;
    public static final MinecraftVersion MC_VERSION = new MinecraftVersion("1.21.1");
    /**
     * Both the API client and the downloader get this string, so each request names the loader and
     * the game version id.
     */
    private static final String USER_AGENT = "teltelix/random-mod-spin (NeoForge " + MC_VERSION.id() + ")";

    /**
     * Built on the first get() and kept for the rest of the process; nothing here resets it.
     */
    private static ClientRuntime instance;

    private final Path minecraftDir;
    private final RouletteEngine engine;
    private final NeoForgeBridge bridge;

    private ClientRuntime(Path minecraftDir) {
        // Normalizing first makes the layout and every path derived from it absolute, with no . or
        // .. segments.
        this.minecraftDir = minecraftDir.toAbsolutePath().normalize();
        RouletteLayout layout = new RouletteLayout(this.minecraftDir);
        this.engine = new RouletteEngine(ModrinthApiClient.create(USER_AGENT), ModDownloader.create(USER_AGENT),
                layout, LOADER, MC_VERSION);
        // The bridge shares the engine's profile manager, so active-profile reads and writes from
        // both go through one object.
        this.bridge = new NeoForgeBridge(layout, engine.profileManager());
    }

    /**
     * Synchronized so two first callers cannot build two instances; Minecraft.getInstance() must
     * already exist, because the directory comes from the running game.
     */
    public static synchronized ClientRuntime get() {
        if (instance == null) {
            instance = new ClientRuntime(Minecraft.getInstance().gameDirectory.toPath());
        }
        return instance;
    }

    public Path minecraftDir() {
        return minecraftDir;
    }

    public NeoForgeBridge bridge() {
        return bridge;
    }

    public RouletteEngine engine() {
        return engine;
    }

    /** Runs work on a background thread; exactly one of the callbacks then runs on the game thread. */
    public <T> void runAsync(Supplier<T> work, Consumer<T> onSuccess, Consumer<Throwable> onError) {
        CompletableFuture.supplyAsync(work, Util.backgroundExecutor())
                .whenComplete((value, error) -> Minecraft.getInstance().execute(() -> {
                    if (error == null) {
                        onSuccess.accept(value);
                    } else {
                        // supplyAsync wraps an exception thrown by work in a CompletionException,
                        // so the cause is unwrapped; a TelteLixException thrown by work reaches
                        // onError as itself.
                        onError.accept(error instanceof CompletionException && error.getCause() != null
                                ? error.getCause() : error);
                    }
                }));
    }
}
