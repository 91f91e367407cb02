// Stand-in for Minecraft 1.21.1's MutableComponent: a literal or translatable text with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) { return append(Component.literal(sibling)); }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : format(Language.getInstance().getOrDefault(key)));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** As Minecraft formats translations: %s and %1$s take arguments, %% is a percent sign; a bad format shows as is. */
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0;
        int end = 0;
        while (m.find()) {
            out.append(pattern, end, m.start());
            end = m.end();
            if (m.group(2).equals("%") && m.group(1) == null) {
                out.append('%');
                continue;
            }
            if (!m.group(2).equals("s")) return pattern;
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return pattern;
            out.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
        }
        return out.append(pattern.substring(end)).toString();
    }

    @Override public String toString() { return getString(); }
}
