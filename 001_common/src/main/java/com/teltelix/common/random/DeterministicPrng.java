package com.teltelix.common.random;

/**
 * SplitMix64 generator. Bounded values use java.util.Random's rejection method on the top 31 bits,
 * so each spin is the same on every platform and Java version.
 */
public final class DeterministicPrng {

    private long state;

    public DeterministicPrng(long seed) {
        this.state = seed;
    }

    public long nextLong() {
        long z = (state += 0x9E3779B97F4A7C15L);
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** A uniform value in [0, bound). */
    public int nextInt(int bound) {
        if (bound <= 0) {
            throw new IllegalArgumentException("bound must be positive: " + bound);
        }
        int r = next31();
        int m = bound - 1;
        if ((bound & m) == 0) {
            return (int) ((bound * (long) r) >> 31);
        }
        for (int u = r; u - (r = u % bound) + m < 0; u = next31()) {
            // rejected: u fell in the last, incomplete run of bound values
        }
        return r;
    }

    private int next31() {
        return (int) (nextLong() >>> 33);
    }
}
