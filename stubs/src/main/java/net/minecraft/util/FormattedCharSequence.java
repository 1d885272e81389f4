// Stand-in for Minecraft's FormattedCharSequence, for this project's build: one line of laid-out text.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    /** The plain text of the line (styles are not kept by the stand-in). */
    String text();
}
