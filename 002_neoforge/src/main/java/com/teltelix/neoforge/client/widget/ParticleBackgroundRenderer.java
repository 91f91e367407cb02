/*
 * Paints a full-screen backdrop: a vertical gradient, a faint grid, thin top and bottom edge
 * strips, then small twinkling dots that drift upward and wrap around. The constructor rolls each
 * particle's traits once into parallel arrays indexed by particle. render derives every position
 * from the elapsed-time argument alone and writes no fields, so successive frames don't depend on
 * each other.
 */
package com.teltelix.neoforge.client.widget;

import com.teltelix.neoforge.client.CosmicTheme;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;

public final class ParticleBackgroundRenderer {
    private final float[] px;
    private final float[] py;
    private final float[] speed;
    private final float[] phase;
    private final int[] size;
    private final int[] tint;

    public ParticleBackgroundRenderer(int count) {
        px = new float[count];
        py = new float[count];
        speed = new float[count];
        phase = new float[count];
        size = new int[count];
        tint = new int[count];

        // The seed is fixed, so every instance built with the same count gets the same particle
        // layout.
        Random rng = new Random(0x5DEECE66DL);
        for (int i = 0; i < count; i++) {
            px[i] = rng.nextFloat();
            py[i] = rng.nextFloat();
            // Speed is measured in screen heights per second, from 0.004 to 0.024, so a dot takes
            // roughly 42 to 250 seconds to cross the screen.
            speed[i] = 0.004F + rng.nextFloat() * 0.020F;
            phase[i] = rng.nextFloat() * 6.2831855F;
            size[i] = 1 + rng.nextInt(2);
            tint[i] = rng.nextBoolean() ? CosmicTheme.TEAL : CosmicTheme.PURPLE;
        }
    }

    public void render(GuiGraphics g, int width, int height, long millis) {
        g.fillGradient(0, 0, width, height, CosmicTheme.DEEP_BLUE, CosmicTheme.BG);

        int grid = CosmicTheme.withAlpha(CosmicTheme.CYAN, 0.035F);
        // Grid lines are spaced 42px apart, starting 18px in from the left and from the top.
        for (int x = 18; x < width; x += 42) {
            g.fill(x, 0, x + 1, height, grid);
        }
        for (int y = 18; y < height; y += 42) {
            g.fill(0, y, width, y + 1, grid);
        }

        g.fill(0, 0, width, 2, CosmicTheme.withAlpha(CosmicTheme.PURPLE, 0.35F));
        g.fill(0, height - 2, width, height, CosmicTheme.withAlpha(CosmicTheme.TEAL, 0.18F));

        float t = millis / 1000.0F;
        for (int i = 0; i < px.length; i++) {
            // Java's % keeps the sign, so a negative result is shifted up by 1 to wrap: py 0.1
            // with speed 0.02 at t=10 gives -0.1, which becomes 0.9.
            float y = (py[i] - t * speed[i]) % 1.0F;
            if (y < 0.0F) {
                y += 1.0F;
            }
            int x = Math.round(px[i] * width);
            int sy = Math.round(y * height);
            // Maps the sine to an alpha factor between 0.35 and 1.0, offset per particle by its
            // phase so the dots twinkle out of step.
            float twinkle = 0.35F + 0.65F * (0.5F + 0.5F * (float) Math.sin(t * 2.0F + phase[i]));
            int color = CosmicTheme.withAlpha(tint[i], twinkle);
            g.fill(x, sy, x + size[i], sy + size[i], color);
        }
    }
}
