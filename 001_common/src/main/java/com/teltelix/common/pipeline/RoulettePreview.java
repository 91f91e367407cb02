package com.teltelix.common.pipeline;

import com.teltelix.common.model.BuildSeedCode;
import com.teltelix.common.model.RouletteResult;

/** A spin that has been shown but not downloaded yet. */
public record RoulettePreview(String worldName, long worldSeed, RouletteResult result, BuildSeedCode buildSeedCode) {
}
