package com.teltelix.common.model;

/** A request, kept across the restart, to run with a world's mods. */
public record RestartRequest(String worldId) {

    public static RestartRequest switchWorldMods(WorldModProfile profile) {
        return new RestartRequest(profile.worldId());
    }
}
