/*
 * Computes SHA-256 of text and SHA-512 or SHA-1 of files as lower-case hex. Files are streamed
 * through a fresh MessageDigest, and read failures become TelteLixException.
 */
package com.teltelix.common.util;

import com.teltelix.common.TelteLixException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digest helpers; hex output is lower case. */
public final class Hashing {

    private Hashing() {
    }

    /**
     * Text is encoded as UTF-8 first, so the digest does not depend on the platform charset.
     */
    public static byte[] sha256(String text) {
        return digest("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String sha256Hex(String text) {
        return hex(sha256(text));
    }

    public static String sha512Hex(Path file) {
        return hex(digest(file, "SHA-512"));
    }

    public static String sha1Hex(Path file) {
        return hex(digest(file, "SHA-1"));
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The masks turn the signed byte into two unsigned nibbles: byte -1 (0xFF) gives 15
            // and 15, written "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static byte[] digest(Path file, String algorithm) {
        MessageDigest md = digest(algorithm);
        try (InputStream in = Files.newInputStream(file)) {
            byte[] buffer = new byte[8192];
            // The file is hashed in 8 KiB chunks and never loaded whole; read returns -1 at end of
            // stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                md.update(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new TelteLixException("Could not read " + file + " for hashing", e);
        }
        return md.digest();
    }

    private static MessageDigest digest(String algorithm) {
        try {
            // A new instance on each call, so no digest state is shared between callers.
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm + " is not available", e);
        }
    }
}
