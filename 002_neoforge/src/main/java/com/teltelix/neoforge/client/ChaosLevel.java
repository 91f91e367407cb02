package com.teltelix.neoforge.client;

/** How wild a mod count is, as the slider names it. */
public enum ChaosLevel {
    CALM(1, "teltelix.chaos.calm"),
    LIVELY(11, "teltelix.chaos.lively"),
    WILD(31, "teltelix.chaos.wild"),
    MAYHEM(61, "teltelix.chaos.mayhem");

    private final int minCount;
    private final String translationKey;

    ChaosLevel(int minCount, String translationKey) {
        this.minCount = minCount;
        this.translationKey = translationKey;
    }

    public static ChaosLevel forCount(int count) {
        ChaosLevel level = CALM;
        for (ChaosLevel candidate : values()) {
            if (count >= candidate.minCount) {
                level = candidate;
            }
        }
        return level;
    }

    public String translationKey() {
        return translationKey;
    }

    /** Glow of the world core, 0 at one mod rising to 1 at a hundred. */
    public static float glowIntensity(int count) {
        return CosmicTheme.clamp01((count - 1) / 99f);
    }
}
