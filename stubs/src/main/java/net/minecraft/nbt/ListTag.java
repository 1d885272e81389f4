// Stand-in for Minecraft's ListTag, for this project's build.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag tag) {
        return list.add(tag);
    }

    public int size() {
        return list.size();
    }

    /** An empty compound when the element is not one. */
    public CompoundTag getCompound(int index) {
        // An out-of-range index throws here; the game returns an empty compound.
        return list.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
