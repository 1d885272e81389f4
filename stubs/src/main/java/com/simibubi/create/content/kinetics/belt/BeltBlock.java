// Stand-in for Create's BeltBlock, for this project's build. A vertical belt is its own block here,
// as the stand-in's block states have no properties.
package com.simibubi.create.content.kinetics.belt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BeltBlock extends Block implements EntityBlock {
    public static final BlockEntityType<BeltBlockEntity> TYPE = BlockEntityType.Builder
            .<BeltBlockEntity>of((pos, state) -> new BeltBlockEntity(BeltBlock.TYPE, pos, state)).build(null);

    private final boolean vertical;

    public BeltBlock(Properties properties, boolean vertical) {
        super(properties);
        this.vertical = vertical;
    }

    /** Only a belt that is not vertical carries items. */
    public static boolean canTransportObjects(BlockState state) {
        return state.getBlock() instanceof BeltBlock belt && !belt.vertical;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BeltBlockEntity(TYPE, pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == TYPE ? (l, pos, s, belt) -> ((BeltBlockEntity) belt).getInventory().tick() : null;
    }
}
