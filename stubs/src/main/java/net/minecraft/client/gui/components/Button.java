// Stand-in for Minecraft's Button, for this project's build.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    public boolean active = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final OnPress onPress;
    private final Tooltip tooltip;
    private Component message;

    private Button(Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
        this.onPress = builder.onPress;
        this.tooltip = builder.tooltip;
        this.message = builder.message;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Only the bounds are tested, unlike Minecraft's widget, which also needs the button
        // active and visible to count as hovered.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** The message is centred; a hovered button shows its tooltip. */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        g.drawString(font, message, x + (width - font.width(message)) / 2, y + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0, true);
        if (tooltip != null && isMouseOver(mouseX, mouseY)) {
            g.renderComponentTooltip(font, List.of(tooltip.message()), mouseX, mouseY);
        }
    }

    /** Only an active button takes a left click inside it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // No click sound is played here, unlike Minecraft's button, which plays one before running
        // the press action.
        if (!active || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onPress.onPress(this);
        return true;
    }

    public String describe() {
        return message.getString() + " at " + x + "," + y + " " + width + "x" + height + (active ? "" : " (inactive)");
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() {
            return new Button(this);
        }
    }
}
