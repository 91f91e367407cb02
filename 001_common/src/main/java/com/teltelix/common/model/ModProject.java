package com.teltelix.common.model;

import java.util.List;

/** A Modrinth project as the search and project endpoints describe it. */
public record ModProject(String projectId, String slug, String title, String description,
                         List<String> categories, String clientSide, String serverSide,
                         long downloads, String iconUrl) {

    /** A project that Modrinth marks as unsupported on the client cannot join a client roulette. */
    public boolean isClientCompatible() {
        return !"unsupported".equals(clientSide);
    }

    public CatalogProject toCatalogProject() {
        return new CatalogProject(projectId, slug, title, categories);
    }
}
