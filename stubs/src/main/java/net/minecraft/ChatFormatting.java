// Stand-in for Minecraft's ChatFormatting, for this project's build: the styles the mod names.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, GREEN, GOLD, RED, WHITE, ITALIC
}
