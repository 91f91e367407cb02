// Stand-in for NeoForge's FMLClientSetupEvent: posted on each mod bus; enqueued work runs on the game thread after the post.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    /** Runs the enqueued work in order (called by the loader on the game thread). */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
