package com.teltelix.common.model;

import java.util.List;

/** The projects one spin picked: the worldgen mod, then the others in draw order. */
public record RouletteResult(CatalogProject worldgenProject, List<CatalogProject> randomProjects,
                             String rouletteSeedHex, String catalogHash, int modCount) {
}
