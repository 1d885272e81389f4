// Stand-in for Minecraft's ClientGamePacketListener, for this project's build.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
