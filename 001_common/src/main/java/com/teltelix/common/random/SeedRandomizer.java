package com.teltelix.common.random;

import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.util.Hashing;

/**
 * Derives deterministic PRNGs from seed material.
 *
 * <p>The rouletteSeed is SHA-256 over a canonical, versioned string. The
 * exact field order determines every generated seed.
 */
public final class SeedRandomizer {

    private SeedRandomizer() {}

    /** Hex rouletteSeed, fully determined by its inputs. */
    public static String rouletteSeedHex(MinecraftVersion mcVersion, LoaderType loader,
                                         int modCount, long worldSeed, String catalogHash) {
        return Hashing.hex(rouletteSeedBytes(mcVersion, loader, modCount, worldSeed, catalogHash));
    }

    public static byte[] rouletteSeedBytes(MinecraftVersion mcVersion, LoaderType loader,
                                           int modCount, long worldSeed, String catalogHash) {
        // The "MRW-v1" prefix, every label and this field order all feed the hash. Changing any of
        // them changes every rouletteSeed, and so every spin for the same inputs.
        String input = "MRW-v1"
                + "|minecraft=" + mcVersion.id()
                + "|loader=" + loader.modrinthCategory()
                + "|modCount=" + modCount
                + "|worldSeed=" + worldSeed
                + "|catalogHash=" + catalogHash;
        return Hashing.sha256(input);
    }

    /** Builds the PRNG seeded from the first 8 bytes (big-endian) of the rouletteSeed. */
    public static DeterministicPrng prng(MinecraftVersion mcVersion, LoaderType loader,
                                         int modCount, long worldSeed, String catalogHash) {
        byte[] digest = rouletteSeedBytes(mcVersion, loader, modCount, worldSeed, catalogHash);
        long seed = 0L;
        for (int i = 0; i < 8; i++) {
            // Folds digest bytes 0..7 into a long, big-endian. The 0xFF mask stops negative bytes
            // from sign-extending. Example: bytes 01 02 03 04 05 06 07 08 give 0x0102030405060708.
            seed = (seed << 8) | (digest[i] & 0xFFL);
        }
        return new DeterministicPrng(seed);
    }
}
