// Stand-in for Minecraft 1.21.1's TagParser: reads an SNBT compound of string values (quoted or bare).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private final String text;
    private int pos;

    private TagParser(String text) { this.text = text; }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.compound();
        parser.skipWhitespace();
        if (parser.pos < text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        if (peek() == '}') {
            pos++;
            return tag;
        }
        while (true) {
            String key = string();
            expect(':');
            // Each value is kept as text: unlike Minecraft, numbers, lists, arrays and nested
            // compounds are not read, so 1b stays a string.
            tag.putString(key, string());
            skipWhitespace();
            if (peek() != ',') break;
            pos++;
        }
        expect('}');
        return tag;
    }

    private String string() throws CommandSyntaxException {
        skipWhitespace();
        char q = peek();
        StringBuilder out = new StringBuilder();
        if (q == '"' || q == '\'') {
            for (pos++; pos < text.length() && text.charAt(pos) != q; pos++) {
                // Any character may follow a backslash here; Minecraft rejects other escapes.
                if (text.charAt(pos) == '\\' && pos + 1 < text.length()) pos++;
                out.append(text.charAt(pos));
            }
            expect(q);
            return out.toString();
        }
        while (pos < text.length() && String.valueOf(text.charAt(pos)).matches("[A-Za-z0-9._+-]")) out.append(text.charAt(pos++));
        if (out.length() == 0) throw error("Expected value");
        return out.toString();
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private char peek() { return pos < text.length() ? text.charAt(pos) : 0; }
    private void skipWhitespace() { while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++; }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text.substring(0, Math.min(pos, text.length())) + "<--[HERE]");
    }
}
