// Stand-in for Minecraft's HolderLookup, for this project's build: the registries handed to NBT code.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
