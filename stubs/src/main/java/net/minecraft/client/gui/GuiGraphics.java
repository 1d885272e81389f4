// Stand-in for Minecraft's GuiGraphics, for this project's build: instead of drawing, it records each
// text, item icon and tooltip, clipped to the active scissor, so the console can print a screen.
// Coloured fills are not recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Drawn(int x, int y, String text) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    public final List<List<String>> tooltips = new ArrayList<>();
    private int[] scissor;

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (scissor == null || (x >= scissor[0] && x < scissor[2] && y >= scissor[1] && y < scissor[3])) {
            drawn.add(new Drawn(x, y, text));
        }
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        drawString(font, text.text(), x, y, color, dropShadow);
    }

    /** An item icon is recorded as [#]. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) drawString(null, "[#]", x, y, 0, false);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // This replaces any outer scissor; the game stacks them, and disable restores the outer
        // one.
        scissor = new int[] {x1, y1, x2, y2};
    }

    public void disableScissor() {
        scissor = null;
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltips.add(lines.stream().map(Component::getString).toList());
    }
}
