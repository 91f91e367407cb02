/*
 * Builds a BuildSeedCode from the spin inputs, keeping only the Minecraft version id and a
 * four-character prefix of the catalog hash.
 */
package com.teltelix.common.seedcode;

import com.teltelix.common.model.BuildSeedCode;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;

import java.util.Locale;

/**
 * Generates canonical build seed codes.
 */
public final class BuildSeedCodeGenerator {

    private BuildSeedCodeGenerator() {}

    public static BuildSeedCode generate(LoaderType loader, MinecraftVersion mcVersion,
                                         int modCount, long worldSeed, String catalogHash) {
        return new BuildSeedCode(loader, mcVersion.id(), modCount, worldSeed,
                shortHash(catalogHash));
    }

    /** First 4 characters of the full catalog hash, uppercased. */
    public static String shortHash(String catalogHash) {
        // A null hash or one under four characters throws instead of producing a shorter code.
        if (catalogHash == null || catalogHash.length() < 4) {
            throw new IllegalArgumentException("Catalog hash too short: " + catalogHash);
        }
        // For example "a1b2c3" yields "A1B2"; the root locale keeps uppercasing independent of the
        // machine's language settings.
        return catalogHash.substring(0, 4).toUpperCase(Locale.ROOT);
    }
}
