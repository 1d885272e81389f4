// Stand-in for Create's ValueListDisplaySource, for this project's build: each entry becomes a line,
// "<value> <label>" when valueFirst() is true, else "<label> <value>".
package com.simibubi.create.content.redstone.displayLink.source;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;

import java.util.List;
import java.util.stream.Stream;

import net.createmod.catnip.data.IntAttached;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class ValueListDisplaySource extends DisplaySource {
    protected abstract Stream<IntAttached<MutableComponent>> provideEntries(DisplayLinkContext context, int maxRows);

    protected abstract boolean valueFirst();

    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, int maxRows) {
        return provideEntries(context, maxRows)
                .map(e -> valueFirst()
                        ? Component.literal(e.getFirst() + " ").append(e.getValue())
                        : e.getValue().copy().append(" " + e.getFirst()))
                .toList();
    }
}
