// Stand-in for Minecraft's Packet, for this project's build.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
