package dk.ralvirio.factoryledger.tracking;

import net.minecraft.world.item.ItemStack;

/**
 * Map key for one item with its data components; the stack's count does not matter to equality.
 */
public record ItemKey(ItemStack stack) {

    /** A lasting key holding its own one-item copy. */
    public static ItemKey of(ItemStack stack) {
        // The one-item copy keeps later changes to the caller's stack out of a stored key.
        return new ItemKey(stack.copyWithCount(1));
    }

    /** Wraps the stack without copying it, only to look a key up. */
    public static ItemKey view(ItemStack stack) {
        // Never store this key: changing the wrapped stack would change its hash.
        return new ItemKey(stack);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemKey other && ItemStack.isSameItemSameComponents(stack, other.stack);
    }

    @Override
    public int hashCode() {
        // Hashes item and components only, matching equals.
        return ItemStack.hashItemAndComponents(stack);
    }
}
