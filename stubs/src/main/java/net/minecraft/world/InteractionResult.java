// Stand-in for Minecraft's InteractionResult, for this project's build.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
