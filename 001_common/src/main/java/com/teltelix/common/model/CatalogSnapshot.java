package com.teltelix.common.model;

import com.teltelix.common.seedcode.BuildSeedCodeGenerator;

import java.util.List;

/** The stored list of compatible projects for one loader and Minecraft version. */
public record CatalogSnapshot(String catalogVersion, String loader, String minecraftVersion,
                              String catalogHash, List<CatalogProject> projects) {

    /** The 4-character fingerprint that build seed codes carry. */
    public String shortHash() {
        return BuildSeedCodeGenerator.shortHash(catalogHash);
    }
}
