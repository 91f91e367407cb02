// Stand-in for Minecraft 1.21.1's Language: en_us translations read from assets/*/lang/en_us.json of the game and its mods.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;

public class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> translations;

    private Language(Map<String, String> translations) { this.translations = translations; }
    public static Language getInstance() { return instance; }
    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }

    /** Reads the en_us.json files of every root (directory or jar); later roots win. */
    public static void load(List<Path> roots) {
        Map<String, String> all = new HashMap<>();
        for (Path root : roots) {
            try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root)) {
                Path assets = (jar == null ? root : jar.getPath("/")).resolve("assets");
                if (!Files.isDirectory(assets)) continue;
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                    for (Path ns : namespaces) {
                        Path file = ns.resolve("lang/en_us.json");
                        if (Files.isRegularFile(file)) {
                            all.putAll(new Gson().fromJson(Files.readString(file), new TypeToken<Map<String, String>>() {}.getType()));
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Not a jar or no readable language file.
            }
        }
        instance = new Language(all);
    }
}
