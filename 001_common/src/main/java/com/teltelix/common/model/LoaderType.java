package com.teltelix.common.model;

import java.util.Locale;

/** A mod loader, with its Modrinth category and the short code used in build seed codes. */
public enum LoaderType {
    NEOFORGE("neoforge", "NeoForge", "NF"),
    FABRIC("fabric", "Fabric", "FB");

    private final String modrinthCategory;
    private final String displayName;
    private final String code;

    LoaderType(String modrinthCategory, String displayName, String code) {
        this.modrinthCategory = modrinthCategory;
        this.displayName = displayName;
        this.code = code;
    }

    public String modrinthCategory() {
        return modrinthCategory;
    }

    public String displayName() {
        return displayName;
    }

    /** The upper-case code written into build seed codes. */
    public String code() {
        return code;
    }

    /** Looks a loader up by its seed-code code; an unknown code throws IllegalArgumentException. */
    public static LoaderType fromCode(String code) {
        for (LoaderType loader : values()) {
            if (loader.code.equals(code.toUpperCase(Locale.ROOT))) {
                return loader;
            }
        }
        throw new IllegalArgumentException("Unknown loader code: " + code);
    }
}
