// Stand-in for NeoForge's mod file info: what a mod root's META-INF/neoforge.mods.toml says (minimal TOML reading).
package net.neoforged.fml.loading;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;

public record ModFile(Path root, String modId, String displayName, String version, List<String> mixinConfigs) {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    /** Reads the mods.toml of a jar or directory, or gives null if it has none. */
    public static ModFile read(Path root) {
        try {
            String toml;
            if (Files.isDirectory(root)) {
                Path file = root.resolve(MODS_TOML);
                if (!Files.isRegularFile(file)) return null;
                toml = Files.readString(file);
            } else {
                try (FileSystem jar = FileSystems.newFileSystem(root)) {
                    Path file = jar.getPath(MODS_TOML);
                    if (!Files.isRegularFile(file)) return null;
                    toml = Files.readString(file, StandardCharsets.UTF_8);
                }
            }
            return parse(root, toml);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static ModFile parse(Path root, String toml) {
        String table = "", modId = null, name = null, version = "", multiline = null;
        List<String> mixins = new ArrayList<>();
        for (String raw : toml.split("\\R")) {
            String line = raw.strip();
            if (multiline != null) {
                if (line.contains(multiline)) multiline = null;
                continue;
            }
            if (line.startsWith("[")) {
                table = line.replaceAll("#.*|[\\[\\]\\s]", "");
                continue;
            }
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) continue;
            String key = line.substring(0, eq).strip();
            String rest = line.substring(eq + 1).strip();
            if ((rest.startsWith("\"\"\"") || rest.startsWith("'''")) && rest.indexOf(rest.substring(0, 3), 3) < 0) {
                multiline = rest.substring(0, 3);
                continue;
            }
            String value = unquote(rest);
            // Only the first mod's entries are kept and ${file.jarVersion} stays literal, while
            // NeoForge loads every [[mods]] entry and fills that placeholder from the jar
            // manifest.
            if (table.equals("mods") && modId == null && key.equals("modId")) modId = value;
            else if (table.equals("mods") && name == null && key.equals("displayName")) name = value;
            else if (table.equals("mods") && key.equals("version") && version.isEmpty()) version = value;
            else if (table.equals("mixins") && key.equals("config")) mixins.add(value);
        }
        return modId == null ? null : new ModFile(root, modId, name == null ? modId : name, version, List.copyOf(mixins));
    }

    private static String unquote(String value) {
        char q = value.isEmpty() ? 0 : value.charAt(0);
        if (q != '"' && q != '\'') {
            int hash = value.indexOf('#');
            return (hash < 0 ? value : value.substring(0, hash)).strip();
        }
        // No escapes are decoded and a basic string ends at its first double quote, unlike TOML,
        // where a backslash before the quote keeps the string going.
        int end = value.indexOf(q, 1);
        return end < 0 ? value.substring(1) : value.substring(1, end);
    }
}
