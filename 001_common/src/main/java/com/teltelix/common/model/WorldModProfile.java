package com.teltelix.common.model;

import java.util.List;

/** A world's manifest: how it was spun and which files make up its mod set. */
public record WorldModProfile(int formatVersion, String worldId, String worldName, String worldSeed,
                              String buildSeedCode, String minecraftVersion, String loader, int modCount,
                              String catalogHash, boolean verified, String createdAt,
                              List<SelectedMod> mods, List<SelectedMod> dependencies) {
}
