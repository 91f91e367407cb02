/*
 * Converts Modrinth v2 JSON text into ModProject, ModVersion and SearchPage objects using Gson's
 * tree model. Each parse entry point reads the body with parseObject or, for version lists,
 * directly as an array. It then builds models field by field through small opt helpers that return
 * a fallback when a key is missing or has the wrong JSON shape. Only identifier fields go through
 * requireString, which throws InvalidData, and malformed top-level JSON is also rethrown as
 * InvalidData.
 */
package com.teltelix.common.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.teltelix.common.TelteLixException;
import com.teltelix.common.model.ModDependency;
import com.teltelix.common.model.ModFile;
import com.teltelix.common.model.ModProject;
import com.teltelix.common.model.ModVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses raw Modrinth v2 JSON payloads into model objects. Unknown fields are ignored and
 * missing optional fields fall back to defaults.
 */
final class ModrinthResponseParser {

    private ModrinthResponseParser() {}

    /** Parses a {@code /search} response. */
    static SearchPage parseSearch(String body) {
        JsonObject root = parseObject(body);
        JsonArray hits = optArray(root, "hits");
        List<ModProject> projects = new ArrayList<>(hits.size());
        for (JsonElement element : hits) {
            projects.add(parseSearchHit(element.getAsJsonObject()));
        }
        // Missing offset defaults to 0, while missing limit and total_hits default to the number
        // of hits parsed. For example, 20 hits with no totals give limit 20 and totalHits 20.
        return new SearchPage(
                projects,
                optInt(root, "offset", 0),
                optInt(root, "limit", projects.size()),
                optInt(root, "total_hits", projects.size()));
    }

    /** Parses a single search hit object into a {@link ModProject}. */
    static ModProject parseSearchHit(JsonObject hit) {
        // Search hits carry the id under project_id, while the project endpoint uses id; apart
        // from that key this mirrors parseProject. A missing icon_url stays null rather than
        // empty.
        return new ModProject(
                requireString(hit, "project_id"),
                optString(hit, "slug", ""),
                optString(hit, "title", ""),
                optString(hit, "description", ""),
                stringList(hit, "categories"),
                optString(hit, "client_side", "unknown"),
                optString(hit, "server_side", "unknown"),
                optLong(hit, "downloads", 0L),
                optString(hit, "icon_url", null));
    }

    /** Parses a {@code /project/{id}} response. */
    static ModProject parseProject(String body) {
        JsonObject project = parseObject(body);
        return new ModProject(
                requireString(project, "id"),
                optString(project, "slug", ""),
                optString(project, "title", ""),
                optString(project, "description", ""),
                stringList(project, "categories"),
                optString(project, "client_side", "unknown"),
                optString(project, "server_side", "unknown"),
                optLong(project, "downloads", 0L),
                optString(project, "icon_url", null));
    }

    /** Parses a {@code /version/{id}} response. */
    static ModVersion parseSingleVersion(String body) {
        return parseVersion(parseObject(body));
    }

    /** Parses a {@code /project/{id}/version} response (a JSON array). */
    static List<ModVersion> parseVersionList(String body) {
        JsonArray array;
        try {
            // Parsed as an array here rather than through parseObject. A syntax error and a
            // top-level value that is not an array both become InvalidData.
            array = JsonParser.parseString(body).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw new TelteLixException.InvalidData("Malformed Modrinth version list", e);
        }
        List<ModVersion> versions = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            versions.add(parseVersion(element.getAsJsonObject()));
        }
        return versions;
    }

    /** Parses a single Modrinth version object. */
    static ModVersion parseVersion(JsonObject version) {
        List<ModFile> files = new ArrayList<>();
        for (JsonElement fileElement : optArray(version, "files")) {
            JsonObject file = fileElement.getAsJsonObject();
            // A missing or non-object hashes value is replaced by an empty object, so both hash
            // lookups below fall back to null instead of failing.
            JsonObject hashes = file.has("hashes") && file.get("hashes").isJsonObject()
                    ? file.getAsJsonObject("hashes")
                    : new JsonObject();
            files.add(new ModFile(
                    requireString(file, "url"),
                    optString(file, "filename", ""),
                    optBool(file, "primary", false),
                    optLong(file, "size", 0L),
                    optString(hashes, "sha512", null),
                    optString(hashes, "sha1", null)));
        }

        List<ModDependency> dependencies = new ArrayList<>();
        for (JsonElement depElement : optArray(version, "dependencies")) {
            JsonObject dep = depElement.getAsJsonObject();
            // Each reference field falls back to null on its own, and the dependency type defaults
            // to required when absent.
            dependencies.add(new ModDependency(
                    optString(dep, "project_id", null),
                    optString(dep, "version_id", null),
                    optString(dep, "file_name", null),
                    optString(dep, "dependency_type", "required")));
        }

        // Only id and project_id are mandatory. version_type defaults to release, and the publish
        // date stays an unparsed string, empty when absent.
        return new ModVersion(
                requireString(version, "id"),
                requireString(version, "project_id"),
                optString(version, "name", ""),
                optString(version, "version_number", ""),
                optString(version, "version_type", "release"),
                optString(version, "date_published", ""),
                stringList(version, "game_versions"),
                stringList(version, "loaders"),
                files,
                dependencies);
    }

    private static JsonObject parseObject(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw new TelteLixException.InvalidData("Malformed Modrinth response", e);
        }
    }

    /**
     * Missing keys and non-array values both yield a fresh empty array, so callers can iterate
     * without null checks.
     */
    private static JsonArray optArray(JsonObject obj, String key) {
        return obj.has(key) && obj.get(key).isJsonArray() ? obj.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * Non-primitive entries such as nested objects are skipped, and numbers and booleans are kept
     * in their string form.
     */
    private static List<String> stringList(JsonObject obj, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : optArray(obj, key)) {
            if (element.isJsonPrimitive()) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    /**
     * A key that is present but holds JSON null counts as missing.
     */
    private static String requireString(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) {
            throw new TelteLixException.InvalidData("Missing field '" + key + "' in Modrinth response");
        }
        return obj.get(key).getAsString();
    }

    private static String optString(JsonObject obj, String key, String fallback) {
        // optString treats JSON null like an absent key. The numeric and boolean helpers below
        // instead test for a primitive, so null or an object there also yields the fallback.
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : fallback;
    }

    private static long optLong(JsonObject obj, String key, long fallback) {
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsLong() : fallback;
    }

    private static int optInt(JsonObject obj, String key, int fallback) {
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsInt() : fallback;
    }

    private static boolean optBool(JsonObject obj, String key, boolean fallback) {
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsBoolean() : fallback;
    }
}
