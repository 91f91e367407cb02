// Stands in for Modrinth's project/version database and its CDN file store.
package modrinth.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds an in-memory Modrinth-style catalogue from the bundled data.json and answers project,
 * version, search and file lookups from it; unlike the real service, each download is a small jar
 * generated at start-up, and its hashes are computed from those generated bytes.
 */
final class StubData {

    record Project(String id, String slug, String title, String desc, List<String> cats,
                   String client, String server, long dl) {}

    /** deps entries are [project_id, dependency_type] or [project_id, dependency_type, version_id]. */
    record Version(String id, String pid, String num, String type, String date, List<String> mc,
                   List<String> loaders, List<List<String>> deps, List<String> extra) {}

    private record Data(List<Project> projects, List<Version> versions) {}

    private static final LocalDateTime ENTRY_TIME = LocalDateTime.of(2024, 1, 1, 0, 0);

    private final List<Project> projects;
    private final Map<String, Project> projectsByKey = new HashMap<>();
    private final Map<String, List<Version>> versionsByProject = new HashMap<>();
    private final Map<String, JsonObject> versionJson = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    StubData() {
        Data data;
        try (Reader in = new InputStreamReader(
                StubData.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        projects = data.projects().stream()
                .sorted(Comparator.comparingLong(Project::dl).reversed()).toList();
        for (Project p : projects) {
            projectsByKey.put(p.id(), p);
            projectsByKey.put(p.slug(), p);
            versionsByProject.put(p.id(), data.versions().stream().filter(v -> v.pid().equals(p.id()))
                    .sorted(Comparator.comparing(Version::date).reversed()).toList());
        }
        for (Version v : data.versions()) {
            versionJson.put(v.id(), toJson(projectsByKey.get(v.pid()), v));
        }
    }

    Project project(String idOrSlug) {
        return projectsByKey.get(idOrSlug);
    }

    JsonObject version(String id) {
        return versionJson.get(id);
    }

    byte[] file(String cdnPath) {
        return files.get(cdnPath);
    }

    /** Facet groups are ANDed, the entries inside a group ORed; hits come by downloads, descending. */
    JsonObject search(List<List<String>> facets, int offset, int limit) {
        // Facet keys other than project_type, categories and versions match nothing here, and
        // project_type matches only "mod", whereas Modrinth's search also accepts keys such as
        // client_side; hits keep the download order set in the constructor, while Modrinth's
        // default ordering is by relevance.
        List<Project> matching = projects.stream()
                .filter(p -> facets.stream().allMatch(group -> group.stream().anyMatch(f -> matches(p, f))))
                .toList();
        JsonArray hits = new JsonArray();
        matching.stream().skip(offset).limit(limit).forEach(p -> hits.add(hit(p)));
        JsonObject page = new JsonObject();
        page.add("hits", hits);
        page.addProperty("offset", offset);
        page.addProperty("limit", limit);
        page.addProperty("total_hits", matching.size());
        return page;
    }

    /** A null filter matches everything. */
    JsonArray versions(Project p, List<String> loaders, List<String> gameVersions) {
        JsonArray out = new JsonArray();
        versionsByProject.get(p.id()).stream()
                .filter(v -> loaders == null || v.loaders().stream().anyMatch(loaders::contains))
                .filter(v -> gameVersions == null || v.mc().stream().anyMatch(gameVersions::contains))
                .forEach(v -> out.add(versionJson.get(v.id())));
        return out;
    }

    JsonObject projectJson(Project p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id());
        common(o, p, p.cats());
        o.addProperty("project_type", "mod");
        o.add("loaders", strings(union(p, Version::loaders)));
        o.add("game_versions", strings(union(p, Version::mc)));
        return o;
    }

    private JsonObject hit(Project p) {
        JsonObject o = new JsonObject();
        o.addProperty("project_id", p.id());
        common(o, p, Stream.concat(p.cats().stream(), union(p, Version::loaders).stream()).distinct().toList());
        return o;
    }

    private static void common(JsonObject o, Project p, List<String> categories) {
        o.addProperty("slug", p.slug());
        o.addProperty("title", p.title());
        o.addProperty("description", p.desc());
        o.add("categories", strings(categories));
        o.addProperty("client_side", p.client());
        o.addProperty("server_side", p.server());
        o.addProperty("downloads", p.dl());
        // Every project gets a null icon_url in this stub, whereas Modrinth returns an icon URL
        // for projects that have one.
        o.add("icon_url", JsonNull.INSTANCE);
    }

    private boolean matches(Project p, String facet) {
        int colon = facet.indexOf(':');
        String key = colon < 0 ? facet : facet.substring(0, colon);
        String value = facet.substring(colon + 1);
        return switch (key) {
            case "project_type" -> value.equals("mod");
            case "categories" -> p.cats().contains(value) || union(p, Version::loaders).contains(value);
            case "versions" -> union(p, Version::mc).contains(value);
            default -> false;
        };
    }

    private List<String> union(Project p, Function<Version, List<String>> field) {
        return versionsByProject.get(p.id()).stream().flatMap(v -> field.apply(v).stream())
                .distinct().sorted().toList();
    }

    private JsonObject toJson(Project p, Version v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id());
        o.addProperty("project_id", p.id());
        o.addProperty("name", p.title() + " " + v.num());
        o.addProperty("version_number", v.num());
        o.addProperty("version_type", v.type() == null ? "release" : v.type());
        // Every version is stamped at noon UTC with zero fractional seconds, because the data
        // gives only a date, whereas Modrinth reports the actual publish time.
        o.addProperty("date_published", v.date() + "T12:00:00.000000Z");
        o.add("game_versions", strings(v.mc()));
        o.add("loaders", strings(v.loaders()));
        JsonArray fileArray = new JsonArray();
        fileArray.add(file(p, v, p.slug() + "-" + v.num() + ".jar", true));
        for (String extra : v.extra() == null ? List.<String>of() : v.extra()) {
            fileArray.add(file(p, v, extra, false));
        }
        o.add("files", fileArray);
        JsonArray deps = new JsonArray();
        for (List<String> d : v.deps() == null ? List.<List<String>>of() : v.deps()) {
            JsonObject dep = new JsonObject();
            dep.addProperty("project_id", d.get(0));
            dep.addProperty("version_id", d.size() > 2 ? d.get(2) : null);
            dep.add("file_name", JsonNull.INSTANCE);
            dep.addProperty("dependency_type", d.get(1));
            deps.add(dep);
        }
        o.add("dependencies", deps);
        return o;
    }

    private JsonObject file(Project p, Version v, String name, boolean primary) {
        String path = "/data/" + p.id() + "/versions/" + v.id() + "/" + name;
        byte[] bytes = jar(p, v, primary);
        files.put(path, bytes);
        JsonObject hashes = new JsonObject();
        hashes.addProperty("sha512", hex("SHA-512", bytes));
        hashes.addProperty("sha1", hex("SHA-1", bytes));
        JsonObject o = new JsonObject();
        o.addProperty("url", "https://cdn.modrinth.com" + path);
        o.addProperty("filename", name);
        o.addProperty("primary", primary);
        o.addProperty("size", bytes.length);
        o.add("hashes", hashes);
        return o;
    }

    /** A small valid jar with fixed entry times, so the bytes (and hashes) are the same on every start. */
    private static byte[] jar(Project p, Version v, boolean primary) {
        // The jar is built from the project and version fields rather than holding real mod
        // contents; a non-primary file gets only the manifest, with " (sources)" added to its
        // title and no loader metadata.
        String modId = p.slug().replace('-', '_');
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            entry(zip, "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\nImplementation-Title: " + p.title()
                    + (primary ? "" : " (sources)") + "\r\nImplementation-Version: " + v.num() + "\r\n\r\n");
            if (primary && v.loaders().contains("neoforge")) {
                entry(zip, "META-INF/neoforge.mods.toml", """
                        modLoader="javafml"
                        loaderVersion="[1,)"
                        license="MIT"

                        [[mods]]
                        modId="%s"
                        version="%s"
                        displayName="%s"
                        """.formatted(modId, v.num(), p.title()));
            }
            if (primary && v.loaders().contains("fabric")) {
                entry(zip, "fabric.mod.json",
                        "{\"schemaVersion\":1,\"id\":\"%s\",\"version\":\"%s\",\"name\":\"%s\"}\n"
                        .formatted(modId, v.num(), p.title()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTimeLocal(ENTRY_TIME);
        zip.putNextEntry(e);
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    private static String hex(String algorithm, byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
