// Stand-in for Minecraft's Player, for this project's build.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private ItemStack mainHand = ItemStack.EMPTY;

    public Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        // An off-hand stack is dropped here; the game keeps it.
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        }
    }

    /** The one client shows the message; overlay messages sit above the hotbar. */
    public void displayClientMessage(Component message, boolean overlay) {
        // Overlay messages join the same list as chat here; the flag is ignored.
        Minecraft.getInstance().messages.add(message);
    }
}
