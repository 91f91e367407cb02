/*
 * Picks one world-generation mod from a project list by filtering on isWorldgen, sorting by
 * projectId and indexing with one PRNG draw.
 */
package com.teltelix.common.roulette;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.model.CatalogProject;
import com.teltelix.common.random.DeterministicPrng;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Deterministically picks exactly one world-generation mod.
 */
public final class WorldgenSelector {

    private WorldgenSelector() {}

    /**
     * Worldgen mods from the catalog, sorted by projectId.
     */
    public static List<CatalogProject> worldgenCandidates(List<CatalogProject> projects) {
        return projects.stream()
                .filter(CatalogProject::isWorldgen)
                .sorted(Comparator.comparing(CatalogProject::projectId))
                .collect(Collectors.toList());
    }

    public static CatalogProject select(List<CatalogProject> projects, DeterministicPrng prng) {
        List<CatalogProject> candidates = worldgenCandidates(projects);
        if (candidates.isEmpty()) {
            throw new TelteLixException.WorldgenNotFound(
                    "No compatible world-generation mod found in catalog");
        }
        // Sorting first makes the same draw select the same mod whatever order the catalog arrived
        // in; this draw also advances the shared PRNG before RouletteSelector draws the other
        // mods.
        return candidates.get(prng.nextInt(candidates.size()));
    }
}
