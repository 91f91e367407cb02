// Stand-in for Minecraft 1.21.1's Util: the clock and the background worker pool.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Workers form a fixed daemon thread pool of at least two threads, unlike the game's ForkJoinPool.
 */
public class Util {
    private static final AtomicInteger WORKERS = new AtomicInteger();
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors() - 1), task -> {
                Thread thread = new Thread(task, "Worker-Main-" + WORKERS.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
    public static ExecutorService backgroundExecutor() { return BACKGROUND; }
}
