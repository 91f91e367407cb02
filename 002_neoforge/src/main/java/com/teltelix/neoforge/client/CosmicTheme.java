package com.teltelix.neoforge.client;

/**
 * Palette and color helpers for the mod's cosmic-styled screens: translucent
 * dark panels with thin accent edges.
 */
public final class CosmicTheme {
    private CosmicTheme() {
    }

    // --- Core palette -------------------------------------------------------
    public static final int BG = 0xFF05070D;            // deep space
    public static final int DEEP_BLUE = 0xFF101827;
    public static final int SURFACE = 0xFF121522;
    public static final int SURFACE_HIGH = 0xFF1A2030;
    public static final int PURPLE = 0xFFB15CFF;        // primary accent
    public static final int TEAL = 0xFF22E6C6;          // secondary accent
    public static final int CYAN = 0xFF55D9FF;          // highlight
    public static final int GOLD = 0xFFFFC857;
    public static final int ERROR_RED = 0xFFEB5757;
    public static final int TEXT_WHITE = 0xFFF2F2F2;
    public static final int TEXT_GRAY = 0xFF9CA3AF;
    public static final int TEXT_DARK = 0xFF5E687C;

    /** Packs an ARGB color. */
    public static int argb(int a, int r, int g, int b) {
        // Each channel is masked to 8 bits first, so an out-of-range value like 256 wraps to 0
        // instead of spilling into the neighbouring channel.
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /** Scales the alpha of an ARGB color by {@code alpha} (0..1). */
    public static int withAlpha(int color, float alpha) {
        // Only the alpha channel is scaled. For example, BG (alpha 0xFF) at 0.88 gives round(255 *
        // 0.88) = 224, so 0xE005070D.
        int a = Math.round(((color >>> 24) & 0xFF) * clamp01(alpha));
        return (a << 24) | (color & 0xFFFFFF);
    }

    /** Linear interpolation between two ARGB colors. */
    public static int lerpColor(int from, int to, float t) {
        t = clamp01(t);
        int a = lerpChannel((from >>> 24) & 0xFF, (to >>> 24) & 0xFF, t);
        int r = lerpChannel((from >> 16) & 0xFF, (to >> 16) & 0xFF, t);
        int g = lerpChannel((from >> 8) & 0xFF, (to >> 8) & 0xFF, t);
        int b = lerpChannel(from & 0xFF, to & 0xFF, t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Example: purple red 177 to teal red 34 at t = 0.5 gives 177 - 143 * 0.5 = 105.5, which
     * rounds to 106.
     */
    private static int lerpChannel(long from, long to, float t) {
        long v = Math.round(from + (to - from) * t);
        // With t clamped, v already lies in 0..255; the mask only keeps the result within one
        // channel.
        return (int) (v & 0xFF);
    }

    public static float clamp01(float v) {
        // NaN is not clamped: both comparisons fail, so NaN comes back unchanged.
        return v < 0f ? 0f : Math.min(v, 1f);
    }
}
