package com.teltelix.common.model;

/** A build seed code: everything needed to reproduce one spin. */
public record BuildSeedCode(LoaderType loader, String minecraftVersion, int modCount, long worldSeed,
                            String catalogShortHash) {

    /** The text form, {@code MRW-<loader>-<mcVersion>-<modCount>-<seed>-<hash>}, that the parser reads back. */
    public String format() {
        return "MRW-" + loader.code() + "-" + minecraftVersion + "-" + modCount + "-" + worldSeed
                + "-" + catalogShortHash;
    }
}
