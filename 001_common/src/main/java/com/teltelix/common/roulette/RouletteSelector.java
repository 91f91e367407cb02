package com.teltelix.common.roulette;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.model.CatalogProject;
import com.teltelix.common.model.CatalogSnapshot;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.model.RouletteResult;
import com.teltelix.common.random.DeterministicPrng;
import com.teltelix.common.random.SeedRandomizer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Selects the actual mod set for a roulette spin:
 * one chosen worldgen mod + {@code modCount - 1} other mods, without replacement.
 *
 * <p>Selection is fully deterministic: candidates are sorted by projectId before
 * any PRNG is used and the PRNG is advanced in a fixed order.
 */
public final class RouletteSelector {

    public static final int MIN_MODS = 1;
    public static final int MAX_MODS = 100;

    private RouletteSelector() {}

    public static RouletteResult spin(CatalogSnapshot catalog, LoaderType loader,
                                      MinecraftVersion mcVersion, int modCount, long worldSeed) {
        validateModCount(modCount);
        // Sorting a copy by projectId makes the draw independent of catalog order and leaves the
        // catalog untouched.
        List<CatalogProject> sorted = new ArrayList<>(catalog.projects());
        sorted.sort(Comparator.comparing(CatalogProject::projectId));

        // modCount includes the worldgen mod. Once it fits the catalog, the pool left after
        // removing the worldgen mod holds at least modCount - 1 entries, so drawing cannot run
        // out.
        if (modCount > sorted.size()) {
            throw new TelteLixException.InvalidData(
                    "Requested " + modCount + " mods but catalog only has " + sorted.size()
                            + " compatible mods. Refresh the catalog or choose fewer mods.");
        }

        // The PRNG and seedHex come from identical inputs, so the seedHex stored in the result
        // identifies this exact sequence. The worldgen pick consumes the PRNG first; reordering
        // the steps changes every draw.
        DeterministicPrng prng = SeedRandomizer.prng(
                mcVersion, loader, modCount, worldSeed, catalog.catalogHash());
        String seedHex = SeedRandomizer.rouletteSeedHex(
                mcVersion, loader, modCount, worldSeed, catalog.catalogHash());

        // 1. exactly one chosen worldgen mod
        CatalogProject worldgen = WorldgenSelector.select(sorted, prng);

        // 2. draw the remaining modCount-1 mods from the rest of the catalog,
        //    without replacement (partial Fisher–Yates on a sorted list copy)
        List<CatalogProject> pool = new ArrayList<>(sorted);
        // Removal is by projectId, so any entries sharing the worldgen mod's id are excluded too.
        pool.removeIf(p -> p.projectId().equals(worldgen.projectId()));
        List<CatalogProject> randomMods = drawWithoutReplacement(pool, modCount - 1, prng);

        return new RouletteResult(worldgen, randomMods, seedHex, catalog.catalogHash(), modCount);
    }

    private static List<CatalogProject> drawWithoutReplacement(List<CatalogProject> pool,
                                                               int count, DeterministicPrng prng) {
        List<CatalogProject> working = new ArrayList<>(pool);
        List<CatalogProject> drawn = new ArrayList<>(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            int remaining = working.size() - i;
            // Partial Fisher–Yates: j is in [i, size - 1], and the swap moves the pick below i so
            // it cannot be drawn again. Example: with 5 entries and count 2, the first draw is
            // from 5 and the second from the remaining 4.
            int j = i + prng.nextInt(remaining);
            CatalogProject picked = working.get(j);
            working.set(j, working.get(i));
            working.set(i, picked);
            drawn.add(picked);
        }
        return drawn;
    }

    private static void validateModCount(int modCount) {
        // Same 1..100 range that BuildSeedCodeParser enforces.
        if (modCount < MIN_MODS || modCount > MAX_MODS) {
            throw new TelteLixException.InvalidData(
                    "Mod count must be between " + MIN_MODS + " and " + MAX_MODS + ", got " + modCount);
        }
    }
}
