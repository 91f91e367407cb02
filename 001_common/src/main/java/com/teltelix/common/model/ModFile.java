package com.teltelix.common.model;

/** One downloadable file of a version. */
public record ModFile(String url, String filename, boolean primary, long size, String sha512, String sha1) {

    public boolean hasHash() {
        return (sha512 != null && !sha512.isBlank()) || (sha1 != null && !sha1.isBlank());
    }
}
