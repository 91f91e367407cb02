package com.teltelix.neoforge;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import modrinth.stub.ModrinthStub;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.main.Main;

/** Drives the mod inside the stand-in game, as a player would: launches, frames, clicks and typing. */
final class StandInGame {
    private StandInGame() {}

    /** A launch of the game on this directory: mods constructed, client setup done, title screen shown. */
    static Minecraft launch(Path gameDir) {
        ModrinthStub.ensureRunning();
        Minecraft mc = Main.launch(gameDir);
        mc.runTick();
        return mc;
    }

    static Minecraft mc() {
        return Minecraft.getInstance();
    }

    static void tickUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what + " on " + mc().screen);
            }
            mc().runTick();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks the middle of the widget whose text is the label, then runs a frame. */
    static void click(String label) {
        AbstractWidget widget = widgets().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("No '" + label + "' on " + mc().screen.getClass().getSimpleName()));
        mc().screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
        mc().runTick();
    }

    /** The screen's text boxes, top to bottom. */
    static List<EditBox> boxes() {
        return widgets().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).collect(Collectors.toList());
    }

    static List<AbstractWidget> widgets() {
        return mc().screen.children().stream().filter(AbstractWidget.class::isInstance)
                .map(AbstractWidget.class::cast).collect(Collectors.toList());
    }

    /** A private field of the current screen, for what it only shows as pixels. */
    @SuppressWarnings("unchecked")
    static <T> T shown(String name) {
        try {
            Field field = mc().screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(mc().screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
