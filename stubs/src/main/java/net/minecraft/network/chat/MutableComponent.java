// Stand-in for Minecraft's MutableComponent, for this project's build: plain or translated text with
// appended parts; styles are accepted and not kept.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String text;
    /** Null for literal text, else the arguments of the translation key held in text. */
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(args == null ? text : format(Language.getInstance().getOrDefault(text)));
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    /** Fills %s, %1$s and %% as the game's translations do. */
    private String format(String pattern) {
        int[] next = {0};
        return ARG.matcher(pattern).replaceAll(m -> Matcher.quoteReplacement(m.group(2).equals("%") ? "%"
                : arg(m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next[0]++)));
    }

    private String arg(int index) {
        if (index < 0 || index >= args.length) return "";
        return args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
    }
}
