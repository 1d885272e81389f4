// Stand-in for Minecraft's CreativeModeTab, for this project's build.
package net.minecraft.world.item;

public class CreativeModeTab {
}
