// Stand-in for Minecraft's MapColor, for this project's build.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor WOOD = new MapColor();
    public static final MapColor GOLD = new MapColor();
    public static final MapColor COLOR_GRAY = new MapColor();

    private MapColor() {
    }
}
