// Stand-in for NeoForge's ItemStackHandler, for this project's build: a fixed number of slots of up to
// a full stack each.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (stack.isEmpty() || (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack))) {
            return stack;
        }
        int moved = Math.min(stack.getMaxStackSize() - existing.getCount(), stack.getCount());
        if (moved <= 0) return stack;
        // No onContentsChanged hook runs after a change here, unlike the library's handler.
        if (!simulate) stacks[slot] = stack.copyWithCount(existing.getCount() + moved);
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        int moved = Math.min(amount, existing.getCount());
        if (moved <= 0) return ItemStack.EMPTY;
        if (!simulate) stacks[slot] = existing.copyWithCount(existing.getCount() - moved);
        return existing.copyWithCount(moved);
    }
}
