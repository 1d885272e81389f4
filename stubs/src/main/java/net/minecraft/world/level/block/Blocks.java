// Stand-in for Minecraft's Blocks, for this project's build: the vanilla blocks the console places.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    /**
     * A plain block here, with no block entity.
     */
    public static final Block CHEST = register("chest");

    private Blocks() {
    }

    private static Block register(String id) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), new Block(BlockBehaviour.Properties.of()));
    }
}
