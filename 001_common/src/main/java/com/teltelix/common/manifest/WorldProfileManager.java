/*
 * Manages the JSON state files at paths taken from a RouletteLayout: one manifest per world id, a
 * single restart-request file and a single active-profile file. Every read first checks that its
 * path is a regular file and returns an empty Optional when it is not, so a missing file is never
 * an error. isActive builds on readActiveProfile by comparing the stored active world id with the
 * one asked about.
 */
package com.teltelix.common.manifest;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.RouletteLayout;
import com.teltelix.common.json.Json;
import com.teltelix.common.model.ActiveProfile;
import com.teltelix.common.model.RestartRequest;
import com.teltelix.common.model.WorldModProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.logging.Logger;

/**
 * Reads, writes and queries per-world manifests plus the global restart /
 * active-profile state files at the paths given by {@link RouletteLayout}.
 */
public final class WorldProfileManager {

    private static final Logger LOG = Logger.getLogger(WorldProfileManager.class.getName());

    private final RouletteLayout layout;

    public WorldProfileManager(RouletteLayout layout) {
        this.layout = layout;
    }

    public boolean hasProfile(String worldId) {
        return Files.isRegularFile(layout.worldManifest(worldId));
    }

    public WorldModProfile saveProfile(WorldModProfile profile) {
        // The manifest location comes from the profile's own worldId, so saving a profile with a
        // changed id writes a different file and leaves the old one in place.
        Path manifest = layout.worldManifest(profile.worldId());
        ManifestWriter.write(manifest, profile);
        LOG.info(() -> "Saved world manifest " + manifest);
        // Returns the same instance it was given, so a caller can save and keep using it in one
        // expression.
        return profile;
    }

    public Optional<WorldModProfile> loadProfile(String worldId) {
        Path manifest = layout.worldManifest(worldId);
        if (!Files.isRegularFile(manifest)) {
            return Optional.empty();
        }
        WorldModProfile profile = Json.readFile(manifest, WorldModProfile.class);
        // Versions 1 and below load; for example formatVersion 2 throws InvalidData naming the
        // file, while 0 or a negative value passes.
        if (profile.formatVersion() > 1) {
            throw new TelteLixException.InvalidData(
                    "World manifest " + manifest + " uses a newer format (v"
                            + profile.formatVersion() + "); update Random Mod Spin");
        }
        return Optional.of(profile);
    }

    public void writeRestartRequest(RestartRequest request) {
        Json.writeFile(layout.restartRequestFile(), request);
        LOG.info(() -> "Wrote restart request for world " + request.worldId());
    }

    /**
     * Returns empty when the file is absent, is a directory, or is otherwise not a regular file.
     */
    public Optional<RestartRequest> readRestartRequest() {
        Path file = layout.restartRequestFile();
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        return Optional.of(Json.readFile(file, RestartRequest.class));
    }

    public Optional<ActiveProfile> readActiveProfile() {
        Path file = layout.activeProfileFile();
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        return Optional.of(Json.readFile(file, ActiveProfile.class));
    }

    public void writeActiveProfile(ActiveProfile profile) {
        Json.writeFile(layout.activeProfileFile(), profile);
    }

    /**
     * False when no active-profile file exists or its active world id differs; each call reads the
     * file again.
     */
    public boolean isActive(String worldId) {
        return readActiveProfile()
                .map(p -> worldId.equals(p.activeWorldId()))
                .orElse(false);
    }

    /**
     * Exposes the layout so callers can resolve the same paths this manager uses.
     */
    public RouletteLayout layout() {
        return layout;
    }
}
