// Stand-in for Create's BeltBlockEntity, for this project's build: a one-section belt.
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BeltBlockEntity extends BlockEntity {
    /** This section's place along the belt. */
    public int index;
    private final BeltInventory inventory = new BeltInventory(1);

    public BeltBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public BeltInventory getInventory() {
        return inventory;
    }
}
