/*
 * Draws an animated wheel from axis-aligned fills only: a halo, gold and purple rims, twelve
 * coloured segments with separator lines and jewels, a hub holding a diamond crystal, outer tick
 * marks, a fixed pointer at the top and an optional white flash. The shorter render overloads fill
 * in defaults, and the full version sizes every ring from maxOuterRadius. It then calls the
 * private shape helpers back to front, since each fill paints over the previous ones. Animation
 * comes entirely from the millis, glow and flash arguments, and the class has only static
 * constants, so nothing carries over between frames.
 */
package com.teltelix.neoforge.client.widget;

import com.teltelix.neoforge.client.CosmicTheme;

import net.minecraft.client.gui.GuiGraphics;

/** Mechanical world core drawn with flat GuiGraphics rectangles only. */
public final class WorldCoreWidget {
    private static final int SEGMENTS = 12;
    /**
     * One accent per segment, indexed by segment number. drawSegmentedRing and drawJewels both
     * read it, so each jewel matches the segment it sits in.
     */
    private static final int[] SEGMENT_ACCENTS = {
            CosmicTheme.PURPLE, CosmicTheme.CYAN, CosmicTheme.GOLD, CosmicTheme.TEAL,
            CosmicTheme.PURPLE, CosmicTheme.CYAN, CosmicTheme.GOLD, CosmicTheme.TEAL,
            CosmicTheme.PURPLE, CosmicTheme.CYAN, CosmicTheme.GOLD, CosmicTheme.TEAL
    };

    public void render(GuiGraphics g, int cx, int cy, float glow, float flash, long millis) {
        // The default outer radius of 92 gives outer 85, wheelOuter round(74.8)=75 and wheelInner
        // round(33.15)=33 in the full overload.
        render(g, cx, cy, glow, flash, millis, 92);
    }

    public void render(GuiGraphics g, int cx, int cy, float glow, float flash, long millis, int maxOuterRadius) {
        render(g, cx, cy, glow, flash, millis, maxOuterRadius, false);
    }

    public void render(GuiGraphics g, int cx, int cy, float glow, float flash, long millis, int maxOuterRadius, boolean spinning) {
        float energy = CosmicTheme.clamp01(glow);
        // Pulse swings between 0 and 1 with a period of about 2.26 seconds (2π·360 ms).
        float pulse = 0.5F + 0.5F * (float) Math.sin(millis / 360.0D);
        // The minimums 24, 20 and 9 keep the wheel drawable when maxOuterRadius is very small.
        int outer = Math.max(24, maxOuterRadius - 7);
        int wheelOuter = Math.max(20, Math.round(outer * 0.88F));
        int wheelInner = Math.max(9, Math.round(outer * 0.39F));
        // Rotation is in radians. While spinning the wheel turns about once every 1.95 s (2π·310
        // ms), and when idle about once every 33 s.
        double rotation = millis / (spinning ? 310.0D : 5200.0D);
        int halo = CosmicTheme.lerpColor(CosmicTheme.PURPLE, CosmicTheme.TEAL, pulse);

        // Order matters here: the halo goes first, then a dark backing disc that covers the halo
        // inside the wheel, then the rims on top.
        fillCircle(g, cx, cy, outer + 5, CosmicTheme.withAlpha(halo, 0.035F + energy * 0.055F));
        fillCircle(g, cx, cy, wheelOuter + 5, CosmicTheme.withAlpha(CosmicTheme.BG, 0.96F));
        drawRing(g, cx, cy, wheelOuter + 4, CosmicTheme.withAlpha(CosmicTheme.GOLD, 0.82F), 2);
        drawRing(g, cx, cy, wheelOuter + 1, CosmicTheme.withAlpha(CosmicTheme.PURPLE, 0.75F), 1);

        drawSegmentedRing(g, cx, cy, wheelInner, wheelOuter, rotation, energy);
        drawSegmentSeparators(g, cx, cy, wheelInner, wheelOuter, rotation);
        drawJewels(g, cx, cy, wheelInner, wheelOuter, rotation, pulse);

        // The hub is drawn after the segments, so its rings and disc cover the inner edge pixels
        // of the segments and separators.
        drawRing(g, cx, cy, wheelInner + 2, CosmicTheme.withAlpha(CosmicTheme.GOLD, 0.9F), 2);
        fillCircle(g, cx, cy, wheelInner, CosmicTheme.withAlpha(CosmicTheme.BG, 0.98F));
        drawRing(g, cx, cy, wheelInner - 2, CosmicTheme.withAlpha(CosmicTheme.TEAL, 0.7F), 1);

        drawCrystal(g, cx, cy, Math.max(6, Math.round(wheelInner * 0.72F)), pulse, energy);
        drawOuterTicks(g, cx, cy, wheelOuter + 4, rotation);
        // The pointer tip sits 8px above the wheel's outer radius, e.g. at cy-83 for wheelOuter
        // 75, and the pointer does not rotate.
        drawPointer(g, cx, cy - wheelOuter - 8);

        // The flash disc grows from 0.45 to 1.2 times outer as flash rises to 1, and near-zero
        // values are skipped.
        if (flash > 0.001F) {
            fillCircle(g, cx, cy, Math.round(outer * (0.45F + flash * 0.75F)),
                    CosmicTheme.withAlpha(CosmicTheme.TEXT_WHITE, CosmicTheme.clamp01(flash)));
        }
    }

    private static void drawSegmentedRing(GuiGraphics g, int cx, int cy, int inner, int outer, double rotation, float energy) {
        // Compares squared distances so no square root is needed per pixel.
        int innerSq = inner * inner;
        int outerSq = outer * outer;
        double segmentSize = Math.PI * 2.0D / SEGMENTS;
        for (int dy = -outer; dy <= outer; dy++) {
            // Half-width of the outer disc on this row, so only pixels inside the outer circle are
            // visited.
            int half = (int) Math.floor(Math.sqrt(outerSq - (double) dy * dy));
            int runStart = Integer.MIN_VALUE;
            int runColor = 0;
            for (int dx = -half; dx <= half; dx++) {
                int distanceSq = dx * dx + dy * dy;
                int color = 0;
                if (distanceSq >= innerSq && distanceSq <= outerSq) {
                    // The angle is measured relative to the current rotation and normalised to
                    // 0..2π. That makes the segment index follow the turning wheel and line up
                    // with the separators drawn at rotation + i·2π/12.
                    double angle = normalize(Math.atan2(dy, dx) - rotation);
                    // The min keeps the index at 11 if floating-point rounding makes
                    // angle/segmentSize reach 12 near 2π.
                    int segment = Math.min(SEGMENTS - 1, (int) (angle / segmentSize));
                    // Even segments get a stronger tint than odd ones, and both brighten with
                    // energy, e.g. 0.40 versus 0.24 at energy 1.
                    float tint = (segment & 1) == 0 ? 0.28F + energy * 0.12F : 0.16F + energy * 0.08F;
                    color = CosmicTheme.lerpColor(CosmicTheme.SURFACE_HIGH, SEGMENT_ACCENTS[segment], tint);
                }
                // Neighbouring pixels of the same colour are merged into one horizontal fill.
                // Colour 0 marks the hub hole and is never drawn, so a row can yield a left run, a
                // gap and a right run.
                if (color != runColor) {
                    if (runStart != Integer.MIN_VALUE && runColor != 0) {
                        g.fill(cx + runStart, cy + dy, cx + dx, cy + dy + 1, runColor);
                    }
                    runStart = dx;
                    runColor = color;
                }
            }
            // Flushes the run still open at the row's right end, which extends to half inclusive.
            if (runStart != Integer.MIN_VALUE && runColor != 0) {
                g.fill(cx + runStart, cy + dy, cx + half + 1, cy + dy + 1, runColor);
            }
        }
    }

    private static void drawSegmentSeparators(GuiGraphics g, int cx, int cy, int inner, int outer, double rotation) {
        for (int i = 0; i < SEGMENTS; i++) {
            // Separators sit on segment boundaries, while jewels are offset by half a segment so
            // they sit mid-segment.
            double angle = rotation + Math.PI * 2.0D * i / SEGMENTS;
            int x1 = cx + (int) Math.round(Math.cos(angle) * inner);
            int y1 = cy + (int) Math.round(Math.sin(angle) * inner);
            int x2 = cx + (int) Math.round(Math.cos(angle) * outer);
            int y2 = cy + (int) Math.round(Math.sin(angle) * outer);
            drawLine(g, x1, y1, x2, y2, CosmicTheme.withAlpha(CosmicTheme.GOLD, 0.55F));
        }
    }

    private static void drawJewels(GuiGraphics g, int cx, int cy, int inner, int outer, double rotation, float pulse) {
        // Jewels sit 58% of the way from the inner to the outer radius, e.g. 33 + 42·0.58, rounded
        // to 57, for the default sizes.
        int radius = Math.round(inner + (outer - inner) * 0.58F);
        // At the default outer radius of 75 this gives size 3, so each jewel is a diamond of
        // radius 4 with a white centre of radius 2.
        int size = Math.max(2, outer / 25);
        for (int i = 0; i < SEGMENTS; i++) {
            double angle = rotation + Math.PI * 2.0D * (i + 0.5D) / SEGMENTS;
            int x = cx + (int) Math.round(Math.cos(angle) * radius);
            int y = cy + (int) Math.round(Math.sin(angle) * radius);
            int accent = SEGMENT_ACCENTS[i];
            fillDiamond(g, x, y, size + 1, CosmicTheme.withAlpha(accent, 0.5F + pulse * 0.35F));
            fillDiamond(g, x, y, Math.max(1, size - 1), CosmicTheme.TEXT_WHITE);
        }
    }

    private static void drawOuterTicks(GuiGraphics g, int cx, int cy, int radius, double rotation) {
        // There are twice as many ticks as segments, alternating gold and purple, each drawn as a
        // 3x3 square centred on its point.
        for (int i = 0; i < SEGMENTS * 2; i++) {
            double angle = rotation + Math.PI * 2.0D * i / (SEGMENTS * 2);
            int x = cx + (int) Math.round(Math.cos(angle) * radius);
            int y = cy + (int) Math.round(Math.sin(angle) * radius);
            int color = (i & 1) == 0 ? CosmicTheme.GOLD : CosmicTheme.PURPLE;
            g.fill(x - 1, y - 1, x + 2, y + 2, CosmicTheme.withAlpha(color, 0.85F));
        }
    }

    private static void drawCrystal(GuiGraphics g, int cx, int cy, int radius, float pulse, float energy) {
        // Four stacked diamonds: a translucent glow that strengthens with energy, a purple body, a
        // teal core at 65% size, and a small white highlight offset up and left.
        fillDiamond(g, cx, cy, radius + 3, CosmicTheme.withAlpha(CosmicTheme.PURPLE, 0.22F + energy * 0.24F));
        fillDiamond(g, cx, cy, radius, CosmicTheme.PURPLE);
        fillDiamond(g, cx, cy, Math.max(3, Math.round(radius * 0.65F)), CosmicTheme.TEAL);
        fillDiamond(g, cx - Math.max(1, radius / 5), cy - Math.max(1, radius / 4), Math.max(1, radius / 4), CosmicTheme.TEXT_WHITE);
        int spark = CosmicTheme.withAlpha(CosmicTheme.CYAN, 0.35F + pulse * 0.45F);
        // The cross-shaped spark lines reach 4px past the crystal on each side and pulse with the
        // sine.
        g.fill(cx - radius - 4, cy, cx + radius + 5, cy + 1, spark);
        g.fill(cx, cy - radius - 4, cx + 1, cy + radius + 5, spark);
    }

    private static void drawPointer(GuiGraphics g, int cx, int topY) {
        for (int row = 0; row < 9; row++) {
            // Row widths shrink by one pixel per side every two rows, giving 9, 9, 7, 7, 5, 5, 3,
            // 3, 1 and forming a downward-pointing triangle.
            int half = Math.max(0, 4 - row / 2);
            g.fill(cx - half, topY + row, cx + half + 1, topY + row + 1, CosmicTheme.GOLD);
        }
        g.fill(cx, topY + 2, cx + 1, topY + 7, CosmicTheme.TEXT_WHITE);
    }

    private static void drawRing(GuiGraphics g, int cx, int cy, int radius, int color, int thickness) {
        for (int t = 0; t < thickness; t++) {
            int r = radius - t;
            // The number of plotted points grows with radius, with a floor of 48, so the dotted
            // circle stays nearly gap-free. Each extra thickness step draws another ring 1px
            // further inward.
            int steps = Math.max(48, r * 4);
            for (int i = 0; i < steps; i++) {
                double angle = Math.PI * 2.0D * i / steps;
                int x = cx + (int) Math.round(Math.cos(angle) * r);
                int y = cy + (int) Math.round(Math.sin(angle) * r);
                g.fill(x, y, x + 1, y + 1, color);
            }
        }
    }

    private static void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // Integer line stepping that works in any direction, plotting one pixel per step and
        // stopping exactly on the end point.
        int dx = Math.abs(x2 - x1);
        int sx = x1 < x2 ? 1 : -1;
        int dy = -Math.abs(y2 - y1);
        int sy = y1 < y2 ? 1 : -1;
        int error = dx + dy;
        while (true) {
            g.fill(x1, y1, x1 + 1, y1 + 1, color);
            if (x1 == x2 && y1 == y2) {
                return;
            }
            int twice = error * 2;
            if (twice >= dy) {
                error += dy;
                x1 += sx;
            }
            if (twice <= dx) {
                error += dx;
                y1 += sy;
            }
        }
    }

    private static void fillCircle(GuiGraphics g, int cx, int cy, int radius, int color) {
        if (radius <= 0) {
            return;
        }
        for (int dy = -radius; dy <= radius; dy++) {
            // Fills one horizontal span per row, with the half-width taken from the circle
            // equation, e.g. radius 5 at dy=3 gives floor(4)=4, a 9px span.
            int half = (int) Math.floor(Math.sqrt((double) radius * radius - (double) dy * dy));
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    private static void fillDiamond(GuiGraphics g, int cx, int cy, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            // The half-width drops by 1 for each row away from the centre, giving a diamond
            // 2·radius+1 pixels tall.
            int half = radius - Math.abs(dy);
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    private static double normalize(double angle) {
        double full = Math.PI * 2.0D;
        // Java's % keeps the sign of the angle, so negative values are shifted up by one full turn
        // to land in 0..2π.
        double normalized = angle % full;
        return normalized < 0.0D ? normalized + full : normalized;
    }
}
