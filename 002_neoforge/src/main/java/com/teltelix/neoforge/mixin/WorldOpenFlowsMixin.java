package com.teltelix.neoforge.mixin;

import com.teltelix.common.manifest.WorldProfileManager;
import com.teltelix.neoforge.client.ClientRuntime;
import com.teltelix.neoforge.client.screen.RegularWorldMismatchScreen;
import com.teltelix.neoforge.client.screen.WorldModMismatchScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WorldOpenFlows.class)
public abstract class WorldOpenFlowsMixin {
    /**
     * Before a world opens, checks that its mods are the loaded ones: a roulette world whose mods are
     * not active asks to switch, and a regular world asks to clear the roulette mods that are.
     */
    @Inject(method = "openWorld", at = @At("HEAD"), cancellable = true)
    private void teltelix$checkWorldMods(final String levelId, final Runnable onFail, final CallbackInfo ci) {
        ClientRuntime runtime = ClientRuntime.get();
        WorldProfileManager profiles = runtime.engine().profileManager();
        Minecraft mc = Minecraft.getInstance();
        if (profiles.hasProfile(levelId)) {
            if (!profiles.isActive(levelId)) {
                ci.cancel();
                mc.setScreen(new WorldModMismatchScreen(mc.screen, profiles.loadProfile(levelId).orElseThrow(), false));
            }
        } else if (runtime.bridge().hasActiveRouletteMods()) {
            ci.cancel();
            mc.setScreen(new RegularWorldMismatchScreen(mc.screen, levelId, profiles.readActiveProfile().orElse(null)));
        }
    }
}
