// Stand-in for Minecraft's InteractionHand, for this project's build.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
