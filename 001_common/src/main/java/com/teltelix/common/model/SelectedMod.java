package com.teltelix.common.model;

/** A mod chosen for a world, resolved to the one file that is downloaded for it. */
public record SelectedMod(String projectId, String slug, String title, ModRole modRole, String versionId,
                          String fileName, String downloadUrl, String sha512, String sha1, String requiredBy) {

    public static SelectedMod of(ModRole role, CatalogProject project, ModVersion version, ModFile file,
                                 String requiredBy) {
        return new SelectedMod(project.projectId(), project.slug(), project.title(), role, version.id(),
                file.filename(), file.url(), file.sha512(), file.sha1(), requiredBy);
    }
}
