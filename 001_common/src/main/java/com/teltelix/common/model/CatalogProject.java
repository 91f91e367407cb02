package com.teltelix.common.model;

import java.util.List;

/** One project of a catalog snapshot. */
public record CatalogProject(String projectId, String slug, String title, List<String> categories) {

    /** World-generation mods carry Modrinth's {@code worldgen} category. */
    public boolean isWorldgen() {
        return categories.stream().anyMatch("worldgen"::equalsIgnoreCase);
    }
}
