/*
 * Hooks the vanilla create-world screen in two places. After its init, a corner button is added
 * that opens TelteLixScreen with this screen as the parent. At the start of onCreate, if roulette
 * mods are active, world creation is cancelled. The settings from the shadowed uiState are then
 * written out as a pending world, and the mods are cleared before quitting.
 */
package com.teltelix.neoforge.mixin;

import com.teltelix.neoforge.client.ClientRuntime;
import com.teltelix.neoforge.client.CosmicTheme;
import com.teltelix.neoforge.client.PendingVanillaWorldCreator;
import com.teltelix.neoforge.client.screen.TelteLixScreen;
import com.teltelix.neoforge.client.widget.CosmicButton;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenMixin extends Screen {
    /**
     * The target screen's own world settings, which the onCreate hook reads when it saves them as
     * a pending world.
     */
    @Shadow
    @Final
    private WorldCreationUiState uiState;

    /**
     * This constructor only lets the class extend Screen, and Mixin does not apply it to the
     * target.
     */
    protected CreateWorldScreenMixin(final Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void teltelix$addCornerButton(final CallbackInfo ci) {
        // The cast goes through Object because the compiler sees the mixin type, while at runtime
        // this is the CreateWorldScreen instance.
        CreateWorldScreen self = (CreateWorldScreen) (Object) this;
        // A 140 by 20 button at the top-left corner, added at TAIL so it comes after the widgets
        // vanilla init creates.
        this.addRenderableWidget(new CosmicButton(
            6, 6, 140, 20,
            Component.translatable("teltelix.button.open"),
            CosmicTheme.TEAL,
            button -> this.minecraft.setScreen(new TelteLixScreen(self))
        ));
    }

    @Inject(method = "onCreate", at = @At("HEAD"), cancellable = true)
    private void teltelix$createVanillaWorldWithoutRouletteMods(final CallbackInfo ci) {
        ClientRuntime runtime = ClientRuntime.get();
        // With no roulette mods active, the hook returns without cancelling, so vanilla creation
        // runs unchanged.
        if (!runtime.bridge().hasActiveRouletteMods()) {
            return;
        }

        // Roulette mods are loaded: store the world settings, drop the mods and quit instead of creating now
        ci.cancel();
        // The settings are written before the mods are cleared and the game quits, so they are
        // still available to write.
        PendingVanillaWorldCreator.writePending(runtime.minecraftDir(), this.uiState);
        runtime.bridge().clearActiveModsAndQuit();
    }
}
