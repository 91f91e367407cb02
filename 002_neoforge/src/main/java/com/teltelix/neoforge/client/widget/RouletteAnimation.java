package com.teltelix.neoforge.client.widget;

import com.teltelix.common.model.CatalogProject;
import com.teltelix.common.pipeline.RoulettePreview;
import com.teltelix.neoforge.client.CosmicTheme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Plain, time-driven animation state machine (not a Widget). The screen owns the per-frame
 * {@code long millis} clock, so this class never reads the clock itself, no widget registration,
 * no textures, and no {@code RenderType} usage.
 *
 * Flow: {@link #start(long)} -> SPINNING spiral (~3s) -> REVEALING cards are pulled toward the
 * centre -> FLASH -> {@link #tickComplete(long)} fires the {@code onComplete} callback once.
 */
public final class RouletteAnimation {
    private static final long SPIN_MS = 3200L;
    private static final long REVEAL_MS = 1600L;
    private static final long FLASH_MS = 400L;
    private static final long TOTAL_MS = SPIN_MS + REVEAL_MS + FLASH_MS;
    private static final int MAX_CARDS = 12;

    private final ModCardWidget worldgenCard;
    private final List<ModCardWidget> cards = new ArrayList<>();
    private final Runnable onComplete;

    private long startMillis = -1L;
    private boolean completed;

    public RouletteAnimation(RoulettePreview preview, Runnable onComplete) {
        this.onComplete = onComplete;

        // Card 0 is ALWAYS the worldgen mod; the remaining cards are flavour.
        CatalogProject wg = preview.result().worldgenProject();
        this.worldgenCard = new ModCardWidget(wg.title(), true);
        cards.add(this.worldgenCard);

        for (CatalogProject project : preview.result().randomProjects()) {
            if (cards.size() >= MAX_CARDS) {
                break;
            }
            cards.add(new ModCardWidget(project.title(), false));
        }
    }

    /** Anchors the timeline to the given client time. */
    public void start(long millis) {
        this.startMillis = millis;
    }

    public boolean isFinished() {
        return completed;
    }

    /** 0..1 glow strength ramp that rises during the spin. */
    public float glow(long millis) {
        return CosmicTheme.clamp01(elapsed(millis) / (float) SPIN_MS);
    }

    /** 0..1 final flash, peaking right after the reveal and fading over the flash phase; 0 before it. */
    public float flash(long millis) {
        long e = elapsed(millis);
        long flashStart = SPIN_MS + REVEAL_MS;
        if (e < flashStart) {
            return 0F;
        }
        float t = (e - flashStart) / (float) FLASH_MS;
        return CosmicTheme.clamp01(1F - t);
    }

    /**
     * Draws the revolving card cloud around {@code (cx, cy)} at a radius derived from
     * {@code maxRadius}, pulling each card toward the centre during the reveal.
     */
    public void render(GuiGraphics g, Font font, int cx, int cy, long millis, int maxRadius) {
        if (startMillis < 0L) {
            start(millis);
        }
        long e = elapsed(millis);
        int radius = Math.max(24, Math.min(90, maxRadius));

        // Spiral angle eases out: starts fast, decelerates as it settles.
        float spinT = Math.min(1F, e / (float) SPIN_MS);
        double baseAngle = (1.0 - Math.pow(1.0F - spinT, 3.0)) * Math.PI * 6; // ~3 turns, eased

        int n = cards.size();
        for (int i = 0; i < n; i++) {
            ModCardWidget card = cards.get(i);
            double angle = baseAngle + (Math.PI * 2 * i / n);

            // Reveal pull: once the reveal sweep reaches a card, it slides toward the centre and fades.
            float pull = revealPull(e, i, n);
            int r = Math.round(radius * (1F - pull));
            int x = cx + (int) (Math.cos(angle) * r);
            int y = cy + (int) (Math.sin(angle) * r);

            float alpha = 1F - 0.80F * pull;
            card.render(g, font, x, y, alpha);
        }
    }

    /** 0 while on the ring, ramping to 1 as the card settles onto the centre during reveal. */
    private float revealPull(long elapsed, int index, int count) {
        if (elapsed < SPIN_MS) {
            return 0F;
        }
        float revealT = Math.min(1F, (elapsed - SPIN_MS) / (float) REVEAL_MS);
        float slot = count <= 1 ? 0F : index / (float) count;
        // This card begins pulling once the reveal sweep reaches its slot.
        float local = revealT - slot;
        if (local <= 0F) {
            return 0F;
        }
        return CosmicTheme.clamp01(local * count);
    }

    /** Fires {@code onComplete} exactly once after the full timeline elapses. */
    public void tickComplete(long millis) {
        if (completed || startMillis < 0L) {
            return;
        }
        if (elapsed(millis) >= TOTAL_MS) {
            completed = true;
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    private long elapsed(long millis) {
        return startMillis < 0L ? 0L : Math.max(0L, millis - startMillis);
    }
}
