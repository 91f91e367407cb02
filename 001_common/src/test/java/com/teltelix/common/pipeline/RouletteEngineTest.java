/*
 * Drives RouletteEngine as the client does, after ModrinthStub.ensureRunning, with a fresh temp
 * game directory and engine per test. The tests cover reproducing a spin from its seed code and
 * materializing a world with its required dependencies. They also cover rejecting an edited
 * catalog, impossible spins, bad seed codes, and downloads with a wrong hash or foreign URL.
 */
package com.teltelix.common.pipeline;

import com.teltelix.common.RouletteLayout;
import com.teltelix.common.TelteLixException;
import com.teltelix.common.api.ModrinthApiClient;
import com.teltelix.common.catalog.CatalogManager;
import com.teltelix.common.download.DownloadListener;
import com.teltelix.common.download.HashVerifier;
import com.teltelix.common.download.ModDownloader;
import com.teltelix.common.json.Json;
import com.teltelix.common.model.BuildSeedCode;
import com.teltelix.common.model.CatalogProject;
import com.teltelix.common.model.CatalogSnapshot;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.model.ModRole;
import com.teltelix.common.model.SelectedMod;
import com.teltelix.common.model.WorldModProfile;
import com.teltelix.common.random.DeterministicPrng;
import com.teltelix.common.resolve.ModResolver;
import com.teltelix.common.seedcode.BuildSeedCodeParser;
import com.teltelix.common.util.PathSafety;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import modrinth.stub.ModrinthStub;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The engine as the client runs it, against the Modrinth stand-in. */
class RouletteEngineTest {
    private static final LoaderType LOADER = LoaderType.NEOFORGE;
    private static final MinecraftVersion MC = new MinecraftVersion("1.21.1");
    /**
     * Project ids used by the materialize test; the last constant is compared against slugs, not
     * ids.
     */
    private static final String GEARWRIGHT = "7uabQINR";
    private static final String COGSMITH_LIB = "sHQVjai4";
    private static final String QUILLCORE_API = "e7rp5xIz";
    private static final String PIPEWORKS_OPTIONAL = "pipeworks-extras";

    /**
     * JUnit gives each test a fresh directory, so catalogs, workspaces and saves never carry over
     * between tests.
     */
    @TempDir
    Path gameDir;
    RouletteLayout layout;
    RouletteEngine engine;

    @BeforeAll
    static void startModrinth() {
        ModrinthStub.ensureRunning();
    }

    @BeforeEach
    void setUp() {
        layout = new RouletteLayout(gameDir);
        engine = new RouletteEngine(ModrinthApiClient.create("test"), ModDownloader.create("test"), layout, LOADER, MC);
    }

    @Test
    void aSpinAndASpinFromItsSeedCodeGiveTheSameModSet() {
        // "hello" is not a number, so the seed is its String hash; 8 mods means one worldgen pick
        // plus 7 random ones.
        RoulettePreview spun = engine.spin("Test World", "hello", 8);
        assertEquals("hello".hashCode(), spun.worldSeed());
        assertTrue(spun.result().worldgenProject().isWorldgen());
        assertEquals(7, spun.result().randomProjects().size());
        assertFalse(spun.result().randomProjects().contains(spun.result().worldgenProject()));

        // The code goes through its text form and the parser, as a pasted code would, and must
        // rebuild an equal result.
        BuildSeedCode code = BuildSeedCodeParser.parseForContext(spun.buildSeedCode().format(), LOADER, MC);
        RoulettePreview again = engine.spinFromCode("Other", code);
        assertEquals(spun.result(), again.result());
        assertEquals(spun.buildSeedCode(), code);
        // Surrounding spaces are trimmed before parsing, so " -42 " is read as the number -42 and
        // not hashed.
        assertEquals(-42, engine.spin("n", " -42 ", 1).worldSeed());
    }

    @Test
    void materializeLeavesVerifiedModsAndTheirRequiredChainAndALoadableManifest() {
        // A spin that draws the first project but neither library, so those two can only arrive as
        // dependencies.
        RoulettePreview preview = previewWith(GEARWRIGHT, COGSMITH_LIB, QUILLCORE_API);
        List<SelectedMod> started = new ArrayList<>();
        WorldModProfile profile = engine.materialize(preview, new DownloadListener() {
            @Override
            public void onFileStart(int index, int total, SelectedMod mod) {
                started.add(mod);
            }
        });

        assertEquals("Chain_World", profile.worldId());
        assertEquals(preview.result().worldgenProject().projectId(), profile.mods().get(0).projectId());
        List<String> deps = profile.dependencies().stream().map(SelectedMod::projectId).collect(Collectors.toList());
        assertTrue(deps.containsAll(List.of(COGSMITH_LIB, QUILLCORE_API)), deps.toString());
        assertTrue(profile.dependencies().stream().allMatch(d -> d.modRole() == ModRole.DEPENDENCY));
        // The optional dependency is identified by slug and must not be pulled in.
        assertTrue(profile.dependencies().stream().noneMatch(d -> d.slug().equals(PIPEWORKS_OPTIONAL)));
        // The listener sees one start per downloaded file, primaries and dependencies together.
        assertEquals(profile.mods().size() + profile.dependencies().size(), started.size());
        for (SelectedMod mod : started) {
            Path jar = layout.worldModsDir(profile.worldId()).resolve(mod.fileName());
            assertTrue(HashVerifier.matches(jar, mod.sha512(), mod.sha1()), mod.fileName());
        }
        assertEquals(profile, engine.profileManager().loadProfile("Chain_World").orElseThrow());
        // The first workspace now exists, so the same name gets the "-2" suffix; a null listener
        // is accepted.
        assertEquals("Chain_World-2", engine.materialize(preview, null).worldId());
        // A name already MAX_SEGMENT (64) characters long is kept whole the first time.
        String longName = "L".repeat(PathSafety.MAX_SEGMENT);
        RoulettePreview longPreview = new RoulettePreview(longName, 1, preview.result(), preview.buildSeedCode());
        assertEquals(longName, engine.materialize(longPreview, null).worldId());
        // Next, "-2" replaces the last two characters: 62 'L's plus "-2" is again 64 long. The
        // timeout stops a naming loop that never finds a free id.
        assertEquals("L".repeat(PathSafety.MAX_SEGMENT - 2) + "-2", assertTimeoutPreemptively(Duration.ofSeconds(60),
                () -> engine.materialize(longPreview, null)).worldId());
    }

    @Test
    void aHandEditedCatalogFailsUntilRefreshed() throws Exception {
        CatalogSnapshot built = engine.ensureCatalog();
        Path file = layout.catalogFile(LOADER, MC);
        // Renaming the first "worldgen" category to "magic" makes the file differ from what was
        // built, and loading must then fail with InvalidData.
        Files.writeString(file, Files.readString(file).replaceFirst("\"worldgen\"", "\"magic\""));
        assertThrows(TelteLixException.InvalidData.class, engine::ensureCatalog);
        // A refresh rebuilds the catalog with its original hash, after which loading gives back
        // the first build.
        assertEquals(built.catalogHash(), engine.refreshCatalog().catalogHash());
        assertEquals(built, engine.ensureCatalog());
    }

    @Test
    void spinsFailOnTooManyModsAndOnACatalogWithoutWorldgen() {
        int size = engine.ensureCatalog().projects().size();
        assertThrows(TelteLixException.InvalidData.class, () -> engine.spin("w", "1", size + 1));

        List<CatalogProject> plain = engine.ensureCatalog().projects().stream()
                .filter(p -> !p.isWorldgen()).collect(Collectors.toList());
        // The worldgen-free list gets a hash from CatalogManager, so the file is accepted and the
        // spin fails only for lacking a worldgen project.
        Json.writeFile(layout.catalogFile(LOADER, MC), new CatalogSnapshot("1", LOADER.modrinthCategory(), MC.id(),
                CatalogManager.computeCatalogHash(LOADER, MC, plain), plain));
        assertThrows(TelteLixException.WorldgenNotFound.class, () -> engine.spin("w", "1", 3));
    }

    @Test
    void badSeedCodesAreRefused() {
        // The code stops after the mod count, lacking the seed and catalog hash parts that format
        // writes.
        assertThrows(TelteLixException.InvalidSeedCode.class, () -> BuildSeedCodeParser.parse("MRW-NF-1.21.1-5"));
        TelteLixException.InvalidSeedCode otherLoader = assertThrows(TelteLixException.InvalidSeedCode.class,
                () -> BuildSeedCodeParser.parseForContext("MRW-FB-1.21.1-5-7-ABCD", LOADER, MC));
        assertTrue(otherLoader.getMessage().startsWith("This build seed code was made for Fabric 1.21.1."));
        // A well-formed code whose catalog short hash is not the current catalog's is refused by
        // spinFromCode.
        BuildSeedCode otherCatalog = new BuildSeedCode(LOADER, MC.id(), 5, 7, "0000");
        assertThrows(TelteLixException.InvalidSeedCode.class, () -> engine.spinFromCode("w", otherCatalog));
        // Seed codes depend on the generator's fixed sequence (SplitMix64).
        assertEquals(0xE220A8397B1DCDAFL, new DeterministicPrng(0).nextLong());
    }

    @Test
    void downloadsFailOnAHashMismatchAndOnANonModrinthUrl() {
        CatalogProject project = engine.ensureCatalog().projects().get(0);
        SelectedMod real = new ModResolver(ModrinthApiClient.create("test"), LOADER, MC)
                .resolve(project, ModRole.RANDOM).selected();
        SelectedMod tampered = new SelectedMod(real.projectId(), real.slug(), real.title(), real.modRole(),
                real.versionId(), real.fileName(), real.downloadUrl(), "00" + real.sha512().substring(2), null, null);
        ModDownloader downloader = ModDownloader.create("test");
        assertThrows(TelteLixException.HashMismatch.class, () -> downloader.download(tampered, gameDir));
        // A mismatching download must leave no file under its name in the target folder.
        assertFalse(Files.exists(gameDir.resolve(real.fileName())));

        SelectedMod elsewhere = new SelectedMod(real.projectId(), real.slug(), real.title(), real.modRole(),
                real.versionId(), real.fileName(), "https://example.com/" + real.fileName(), real.sha512(), null, null);
        assertThrows(TelteLixException.InvalidData.class, () -> downloader.download(elsewhere, gameDir));
    }

    /** The first spin (over fixed seeds) that picks the given project but none of the others. */
    private RoulettePreview previewWith(String wanted, String... unwanted) {
        // Seeds "0" to "1999" parse as numbers and spins are deterministic, so each run finds the
        // same preview.
        for (int seed = 0; seed < 2000; seed++) {
            RoulettePreview preview = engine.spin("Chain World", Integer.toString(seed), 4);
            List<String> ids = new ArrayList<>(List.of(preview.result().worldgenProject().projectId()));
            preview.result().randomProjects().forEach(p -> ids.add(p.projectId()));
            if (ids.contains(wanted) && ids.stream().noneMatch(List.of(unwanted)::contains)) {
                return preview;
            }
        }
        throw new AssertionError("no seed picks " + wanted);
    }
}
