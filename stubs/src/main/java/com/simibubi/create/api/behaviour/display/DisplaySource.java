// Stand-in for Create's DisplaySource, for this project's build: what a Display Link reads from the
// block it points at.
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;

import java.util.List;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.Block;

public abstract class DisplaySource {
    public static final SimpleRegistry.Multi<Block, DisplaySource> BY_BLOCK = new SimpleRegistry.Multi<>();

    public abstract List<MutableComponent> provideText(DisplayLinkContext context, int maxRows);

    /** How often, in game ticks, a Display Link refreshes from this source. */
    public abstract int getPassiveRefreshTicks();
}
