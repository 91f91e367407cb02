/*
 * Adds a top-left button to the vanilla world selection screen that opens TelteLixScreen, with
 * this screen passed as its parent.
 */
package com.teltelix.neoforge.mixin;

import com.teltelix.neoforge.client.CosmicTheme;
import com.teltelix.neoforge.client.screen.TelteLixScreen;
import com.teltelix.neoforge.client.widget.CosmicButton;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SelectWorldScreen.class)
public abstract class WorldSelectionScreenMixin extends Screen {
    protected WorldSelectionScreenMixin(final Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void teltelix$addRandomWorldButton(final CallbackInfo ci) {
        // The cast through Object yields the target SelectWorldScreen, so TelteLixScreen gets the
        // real screen as its parent.
        SelectWorldScreen self = (SelectWorldScreen) (Object) this;
        // Same position, size, label and colour as the create-world button, added after vanilla's
        // init has finished.
        this.addRenderableWidget(new CosmicButton(
            6, 6, 140, 20,
            Component.translatable("teltelix.button.open"),
            CosmicTheme.TEAL,
            b -> this.minecraft.setScreen(new TelteLixScreen(self))
        ));
    }
}
