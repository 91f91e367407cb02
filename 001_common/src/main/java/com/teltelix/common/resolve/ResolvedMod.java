package com.teltelix.common.resolve;

import com.teltelix.common.model.ModVersion;
import com.teltelix.common.model.SelectedMod;

/** A roulette mod resolved to a concrete file plus its version metadata. */
public record ResolvedMod(SelectedMod selected, ModVersion version) {
    /**
     * The id comes from the selected mod, the same value the resolver tracks in its visited set.
     */
    public String projectId() {
        return selected.projectId();
    }
}
