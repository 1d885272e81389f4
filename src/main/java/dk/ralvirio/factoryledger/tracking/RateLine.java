/*
 * Immutable snapshot of one item's throughput that round-trips through NBT. peak returns the
 * largest of the four rates, which FlowLog uses to sort lines in descending order.
 */
package dk.ralvirio.factoryledger.tracking;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * One tracked item's snapshot: the display icon plus per-minute throughput in and out over the 1-minute
 * and 5-minute windows.
 */
public record RateLine(ItemStack icon, float in1, float out1, float in5, float out5) {

    public float peak() {
        return Math.max(Math.max(in1, out1), Math.max(in5, out5));
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // An empty icon is left out; on load the missing tag reads as empty and parses back to an
        // empty stack.
        if (!icon.isEmpty()) {
            tag.put("Item", icon.save(registries));
        }
        // The keys I1, O1, I5 and O5 must match those in load; a missing key reads back as 0.
        tag.putFloat("I1", in1);
        tag.putFloat("O1", out1);
        tag.putFloat("I5", in5);
        tag.putFloat("O5", out5);
        return tag;
    }

    public static RateLine load(CompoundTag tag, HolderLookup.Provider registries) {
        ItemStack icon = ItemStack.parseOptional(registries, tag.getCompound("Item"));
        return new RateLine(icon, tag.getFloat("I1"), tag.getFloat("O1"), tag.getFloat("I5"), tag.getFloat("O5"));
    }
}
