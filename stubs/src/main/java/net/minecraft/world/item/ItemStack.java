// Stand-in for Minecraft's ItemStack, for this project's build. Stacks carry no data components here,
// so two stacks of one item always have the same components.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /**
     * Both fields are final, so unlike the game's stacks these never change count in place; copies
     * are made instead.
     */
    private final Item item;
    private final int count;

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return count;
    }

    /**
     * Always 64 here; in the game the limit comes from the item, so some items stack only to 16 or
     * 1.
     */
    public int getMaxStackSize() {
        return 64;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public Component getHoverName() {
        return Component.translatable(item == null ? "block.minecraft.air" : item.getDescriptionId());
    }

    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        return tag;
    }

    /** An empty stack for a missing or unknown item. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = tag.isEmpty() ? null : BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        return item == null ? EMPTY : new ItemStack(item, tag.getInt("count"));
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item;
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack == null ? 0 : Objects.hashCode(stack.item);
    }

    @Override
    public String toString() {
        return count + " " + (item == null ? "air" : BuiltInRegistries.ITEM.getKey(item));
    }
}
