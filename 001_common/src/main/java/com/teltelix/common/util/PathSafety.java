package com.teltelix.common.util;

import com.teltelix.common.TelteLixException;

import java.nio.file.Path;
import java.util.Locale;

/** Keeps names that come from outside (world names, Modrinth file names) from escaping their folder. */
public final class PathSafety {

    public static final int MAX_SEGMENT = 64;

    private PathSafety() {
    }

    /**
     * One path segment: characters other than letters, digits, '.', '_' and '-' become '_', leading
     * dots are dropped (so "." and ".." cannot appear), and the result is at most 64 characters.
     */
    public static String sanitizeSegment(String raw) {
        String clean = (raw == null ? "" : raw.trim()).replaceAll("[^A-Za-z0-9._-]", "_").replaceFirst("^\\.+", "");
        if (clean.length() > MAX_SEGMENT) {
            clean = clean.substring(0, MAX_SEGMENT);
        }
        return clean.isEmpty() ? "_" : clean;
    }

    /** A safe jar file name: the last segment of the given name, sanitized, ending in ".jar". */
    public static String sanitizeJarFileName(String raw) {
        String name = raw == null ? "" : raw.substring(Math.max(raw.lastIndexOf('/'), raw.lastIndexOf('\\')) + 1);
        String clean = sanitizeSegment(name);
        return clean.toLowerCase(Locale.ROOT).endsWith(".jar") ? clean : clean + ".jar";
    }

    /** Returns the normalized candidate, or throws when it does not lie inside base. */
    public static Path requireWithin(Path base, Path candidate) {
        Path root = base.toAbsolutePath().normalize();
        Path resolved = candidate.toAbsolutePath().normalize();
        if (!resolved.startsWith(root)) {
            throw new TelteLixException.InvalidData("Path " + candidate + " escapes " + base);
        }
        return resolved;
    }
}
