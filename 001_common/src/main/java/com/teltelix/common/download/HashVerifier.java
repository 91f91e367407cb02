/*
 * Verifies a file on disk against a hex digest, trying SHA-512 first and falling back to SHA-1
 * only when no SHA-512 value is given; a file with neither always fails. matches wraps verify as a
 * true/false check, which ModDownloader uses to decide whether an existing file can be reused.
 */
package com.teltelix.common.download;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.util.Hashing;

import java.nio.file.Path;
import java.util.Locale;

/** Checks files against the expected SHA-512 (preferred) or SHA-1. */
public final class HashVerifier {

    private HashVerifier() {
    }

    /**
     * A non-blank SHA-512 wins even when a SHA-1 is also supplied, and the SHA-1 is then never
     * computed.
     */
    public static void verify(Path file, String expectedSha512, String expectedSha1) {
        if (expectedSha512 != null && !expectedSha512.isBlank()) {
            String actual = Hashing.sha512Hex(file);
            requireMatch("sha512", file, expectedSha512, actual);
            return;
        }
        if (expectedSha1 != null && !expectedSha1.isBlank()) {
            String actual = Hashing.sha1Hex(file);
            requireMatch("sha1", file, expectedSha1, actual);
            return;
        }
        throw new TelteLixException.HashMismatch("No hash available to verify " + file.getFileName());
    }

    public static boolean matches(Path file, String expectedSha512, String expectedSha1) {
        try {
            verify(file, expectedSha512, expectedSha1);
            return true;
        } catch (TelteLixException.HashMismatch e) {
            return false;
        }
    }

    private static void requireMatch(String algorithm, Path file, String expected, String actual) {
        // Both sides are lower-cased first, so upper- and lower-case hex digests compare equal.
        if (!expected.toLowerCase(Locale.ROOT).equals(actual.toLowerCase(Locale.ROOT))) {
            throw new TelteLixException.HashMismatch(
                    "The downloaded mod file did not pass its security check ("
                            + algorithm + "): " + file.getFileName() + ". Download stopped.");
        }
    }
}
