// Stand-in for Minecraft's Font, for this project's build: every character is 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH)));
    }

    /** Wraps at spaces; a word longer than a line is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (joined.length() <= max) {
                line = joined;
                continue;
            }
            if (!line.isEmpty()) lines.add(sequence(line));
            for (line = word; line.length() > max; line = line.substring(max)) {
                lines.add(sequence(line.substring(0, max)));
            }
        }
        lines.add(sequence(line));
        return lines;
    }

    private static FormattedCharSequence sequence(String text) {
        return () -> text;
    }
}
