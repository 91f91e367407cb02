/*
 * Converts objects to and from JSON files with one shared Gson instance. Writes go to a ".tmp"
 * sibling that is then moved over the target. Each read, write or parse failure surfaces as a
 * TelteLixException naming the file.
 */
package com.teltelix.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.teltelix.common.TelteLixException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Reads and writes the mod's JSON state files (records included) with Gson. */
public final class Json {

    /**
     * Pretty printing keeps files readable by hand, and with HTML escaping off, characters such as
     * '<' and '=' are written as-is.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private Json() {
    }

    /** Writes through a temporary sibling, so a reader never sees a half-written file. */
    public static void writeFile(Path file, Object value) {
        try {
            // The path is made absolute first, so a bare file name still has a parent directory to
            // create.
            Files.createDirectories(file.toAbsolutePath().getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(value), StandardCharsets.UTF_8);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new TelteLixException("Could not write " + file, e);
        }
    }

    public static <T> T readFile(Path file, Class<T> type) {
        String text;
        try {
            text = Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new TelteLixException("Could not read " + file, e);
        }
        try {
            T value = GSON.fromJson(text, type);
            // Gson returns null for an empty or blank file, which is reported as invalid data and
            // never handed back.
            if (value == null) {
                throw new TelteLixException.InvalidData("Empty JSON file " + file);
            }
            return value;
        } catch (JsonParseException e) {
            throw new TelteLixException.InvalidData("Malformed JSON in " + file, e);
        }
    }
}
