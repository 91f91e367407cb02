// Stand-in for Minecraft 1.21.1's CompoundTag: named string values; toString gives SNBT.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, String> values = new TreeMap<>();

    public void putString(String key, String value) { values.put(key, value); }

    /** The string under key, or "" when there is none. */
    public String getString(String key) { return values.getOrDefault(key, ""); }
    public Set<String> getAllKeys() { return values.keySet(); }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        values.forEach((key, value) -> {
            if (out.length() > 1) out.append(',');
            out.append(key.matches("[A-Za-z0-9._+-]+") ? key : quote(key)).append(':').append(quote(value));
        });
        return out.append('}').toString();
    }

    /** Quotes as Minecraft's SNBT does: double quotes unless the text has some and no single ones. */
    static String quote(String text) {
        char q = text.contains("\"") && !text.contains("'") ? '\'' : '"';
        StringBuilder out = new StringBuilder().append(q);
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == q) out.append('\\');
            out.append(c);
        }
        return out.append(q).toString();
    }
}
