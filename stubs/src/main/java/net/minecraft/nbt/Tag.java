// Stand-in for Minecraft's NBT Tag, for this project's build.
package net.minecraft.nbt;

public interface Tag {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
}
