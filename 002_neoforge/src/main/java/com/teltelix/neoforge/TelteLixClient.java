/*
 * Client-only entry point that wires two listeners: a one-time setup step and a per-tick hook. The
 * setup step registers the core jar through the shared runtime bridge, takes the bridge lock and
 * installs a JVM shutdown hook that clears it. The tick hook gives the two pending world creators
 * a chance to act. Both paths reach the same runtime through ClientRuntime.get().
 */
package com.teltelix.neoforge;

import com.teltelix.neoforge.client.ClientRuntime;
import com.teltelix.neoforge.client.PendingVanillaWorldCreator;
import com.teltelix.neoforge.client.PendingWorldCreator;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(value = TelteLixClient.MOD_ID, dist = Dist.CLIENT)
public final class TelteLixClient {
    public static final String MOD_ID = "teltelix";
    private static final Logger LOG = LoggerFactory.getLogger("TelteLixWorlds");

    public TelteLixClient(IEventBus modEventBus) {
        // Setup is delivered on the mod bus, while client ticks come on the global NeoForge bus,
        // so the two listeners are registered on different buses.
        modEventBus.addListener(this::onClientSetup);
        NeoForge.EVENT_BUS.addListener(this::onClientTick);
        LOG.info("Random Mod Spin (NeoForge {} / Minecraft {}) initializing",
                ClientRuntime.LOADER.displayName(), ClientRuntime.MC_VERSION.id());
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the body on the main thread after parallel mod setup, so the bridge
        // calls do not run on a setup worker thread.
        event.enqueueWork(() -> {
            ClientRuntime runtime = ClientRuntime.get();
            runtime.bridge().registerCoreJar();

            // The lock is held for the lifetime of this client and released by the shutdown hook.
            runtime.bridge().writeLock();

            // The hook runs on normal exit or on a termination signal, not on a hard kill, so a
            // forced kill would leave the lock in place.
            Runtime.getRuntime().addShutdownHook(new Thread(runtime.bridge()::clearLock, "TelteLix-Unlock"));

            LOG.info("Random Mod Spin ready. Game directory: {}", runtime.minecraftDir());
        });
    }

    private void onClientTick(ClientTickEvent.Post event) {
        // Both creators return early unless a pending world-creation request is waiting.
        PendingVanillaWorldCreator.tryCreateOnClientTick(ClientRuntime.get().minecraftDir());
        // The vanilla creator is polled first on each tick.
        PendingWorldCreator.tryCreateOnClientTick(ClientRuntime.get().minecraftDir());
    }
}
