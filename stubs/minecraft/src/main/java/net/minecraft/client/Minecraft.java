// Stand-in for Minecraft 1.21.1's Minecraft: the client state, its task queue, ticks and the rendering of the current screen.
package net.minecraft.client;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Queue;
import java.util.concurrent.*;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.ModFile;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each tick drains the queued tasks, posts ClientTickEvent.Post and paints either the screen or a
 * text summary of the level into one of two alternating fixed-size images, in place of the game's
 * GL rendering.
 */
public class Minecraft implements Executor {
    public static final int GUI_SCALE = 2;
    static final int WIDTH = 640;
    static final int HEIGHT = 360;
    private static final Logger LOG = LoggerFactory.getLogger("Minecraft");
    private static Minecraft instance;

    public Screen screen;
    public ClientLevel level;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final File gameDirectory;
    volatile double mouseX;
    volatile double mouseY;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final BufferedImage[] images = new BufferedImage[2];
    private volatile BufferedImage frame;
    private volatile boolean running = true;
    private volatile Thread gameThread = Thread.currentThread();
    private boolean loaded;
    private boolean runningTasks;
    private int frames;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        for (int i = 0; i < images.length; i++) {
            images[i] = new BufferedImage(WIDTH * GUI_SCALE, HEIGHT * GUI_SCALE, BufferedImage.TYPE_INT_ARGB);
        }
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public void setScreen(Screen next) {
        if (next == null && level == null) next = new TitleScreen();
        screen = next;
        // Screens always get the fixed 640 by 360 size, where the game passes the window's
        // GUI-scaled size.
        if (next != null) next.init(this, WIDTH, HEIGHT);
    }

    /**
     * Always null here, so no loading overlay ever covers the screen, unlike the game, which
     * returns its current overlay.
     */
    public Overlay getOverlay() { return null; }
    public boolean isGameLoadFinished() { return loaded; }
    public boolean isRunning() { return running; }
    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this); }

    /** Marks loading done and shows the title screen (called by the launch). */
    public void finishLoading() {
        loaded = true;
        setScreen(new TitleScreen());
    }

    /** Leaves the open world for the title screen. */
    public void disconnect() {
        level = null;
        setScreen(new TitleScreen());
    }

    /** Ends the game loop; the real start then exits the process. */
    public void stop() {
        LOG.info("Stopping!");
        running = false;
    }

    /** Runs the task now on the game thread (outside a task), else queues it for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread && !runningTasks) task.run();
        else tasks.add(task);
    }

    /** One frame: runs queued tasks, posts ClientTickEvent.Post, renders the current screen into the image. */
    public void runTick() {
        gameThread = Thread.currentThread();
        runningTasks = true;
        try {
            for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        } finally {
            runningTasks = false;
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        BufferedImage image = images[++frames & 1];
        GuiGraphics g = new GuiGraphics(image, GUI_SCALE);
        g.fill(0, 0, WIDTH, HEIGHT, 0xFF000000);
        if (screen != null) screen.render(g, (int) mouseX, (int) mouseY, 0f);
        else if (level != null) renderWorld(g);
        g.flush();
        frame = image;
    }

    private void renderWorld(GuiGraphics g) {
        g.fillGradient(0, 0, WIDTH, HEIGHT, 0xFF78A7FF, 0xFF3B7A2E);
        g.drawCenteredString(font, "World: " + level.name(), WIDTH / 2, 40, 0xFFFFFF);
        g.drawCenteredString(font, "Seed: " + level.seed(), WIDTH / 2, 54, 0xFFFFFF);
        int y = 80;
        g.drawCenteredString(font, "Loaded mods:", WIDTH / 2, y, 0xFFFFFF);
        for (ModFile mod : ModLoader.loadedMods()) {
            g.drawCenteredString(font, mod.modId() + " - " + mod.displayName(), WIDTH / 2, y += 12, 0xE0E0E0);
        }
        g.drawCenteredString(font, "Press Esc to return to the title screen", WIDTH / 2, HEIGHT - 20, 0xA0A0A0);
    }

    /** The real game's loop: 20 ticks a second, shown in a window unless headless, until stop(). */
    public void run() {
        SwingWindow window = GraphicsEnvironment.isHeadless() ? null : new SwingWindow(this);
        long next = System.nanoTime();
        try {
            // Only one frame is rendered per tick, so 20 frames a second, whereas the game renders
            // frames between ticks as fast as it may.
            while (running) {
                runTick();
                if (window != null) window.show(frame);
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) Thread.sleep(wait / 1_000_000L);
                else next = System.nanoTime();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (window != null) window.close();
        }
    }
}
