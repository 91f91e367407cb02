package com.teltelix.common.api;

import com.teltelix.common.model.ModProject;

import java.util.List;

/** A single page of Modrinth search results. */
public record SearchPage(List<ModProject> hits, int offset, int limit, int totalHits) {
    public SearchPage {
        // Null becomes an empty list. List.copyOf returns an unmodifiable list and throws on null
        // elements.
        hits = hits == null ? List.of() : List.copyOf(hits);
    }
}
