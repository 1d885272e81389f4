// Stand-in for Minecraft's SoundType, for this project's build.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType WOOD = new SoundType();
    public static final SoundType METAL = new SoundType();

    private SoundType() {
    }
}
