// Stand-in for Minecraft's ItemLike, for this project's build.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
