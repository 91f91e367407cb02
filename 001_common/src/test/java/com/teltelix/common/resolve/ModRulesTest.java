/*
 * Tests ModResolver's version choice and the name rules of PathSafety and LoaderType on fixed
 * inputs.
 */
package com.teltelix.common.resolve;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.model.ModFile;
import com.teltelix.common.model.ModVersion;
import com.teltelix.common.util.PathSafety;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The rules that pick a version and keep outside names inside their folders. */
class ModRulesTest {
    private static final MinecraftVersion MC = new MinecraftVersion("1.21.1");

    @Test
    void theBestVersionIsACompatibleHashedReleaseBeforeANewerBeta() {
        ModFile hashed = new ModFile("https://cdn.modrinth.com/a.jar", "a.jar", false, 1, "ab", null);
        ModFile bare = new ModFile("https://cdn.modrinth.com/b.jar", "b.jar", true, 1, null, null);
        ModVersion release = version("release", "release", "2024-01-01", List.of(hashed));
        ModVersion newerBeta = version("beta", "beta", "2024-06-01", List.of(hashed));
        ModVersion unhashed = version("unhashed", "release", "2024-07-01", List.of(bare, hashed));
        ModVersion fabric = new ModVersion("fabric", "p", "", "", "release", "2024-08-01", List.of(MC.id()),
                List.of("fabric"), List.of(hashed), List.of());
        // A null API client is enough, since only chooseBestVersion, which works on the given
        // list, is called.
        ModResolver resolver = new ModResolver(null, LoaderType.NEOFORGE, MC);

        // The Fabric version lacks the loader, the newest release carries a file with no hash, and
        // the newer beta loses to the older release.
        assertEquals("release", resolver.chooseBestVersion(List.of(newerBeta, unhashed, fabric, release)).orElseThrow().id());
        // Without a fully hashed release, the hashed beta beats the release that carries an
        // unhashed file.
        assertEquals("beta", resolver.chooseBestVersion(List.of(newerBeta, unhashed)).orElseThrow().id());
        // No file of release is flagged primary, so primaryFile falls back to the first, a.jar.
        assertEquals("a.jar", release.primaryFile().orElseThrow().filename());
    }

    @Test
    void namesFromOutsideStayInsideTheirFolder() {
        // Only the text after the last slash or backslash is kept, so "../../mods/" is dropped.
        assertEquals("evil.jar", PathSafety.sanitizeJarFileName("../../mods/evil.jar"));
        assertEquals("notes.txt.jar", PathSafety.sanitizeJarFileName("notes.txt"));
        // Both leading dots are stripped, leaving nothing, which becomes "_".
        assertEquals("_", PathSafety.sanitizeSegment(".."));
        assertEquals("My_World_", PathSafety.sanitizeSegment("My World!"));
        Path base = Path.of("/tmp/world/mods");
        // base/../x.jar normalizes to /tmp/world/x.jar, which lies outside base.
        assertThrows(TelteLixException.InvalidData.class, () -> PathSafety.requireWithin(base, base.resolve("../x.jar")));
        assertThrows(IllegalArgumentException.class, () -> LoaderType.fromCode("XX"));
    }

    private static ModVersion version(String id, String type, String date, List<ModFile> files) {
        return new ModVersion(id, "p", "", "", type, date, List.of(MC.id(), "1.20.1"), List.of("neoforge"), files, List.of());
    }
}
