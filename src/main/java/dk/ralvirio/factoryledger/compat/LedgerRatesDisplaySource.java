/*
 * Turns a Ledger block entity's display entries into numeric rows for a Create Display Link, with
 * the value before the label, refreshed passively.
 */
package dk.ralvirio.factoryledger.compat;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.ValueListDisplaySource;

import dk.ralvirio.factoryledger.block.LedgerBlockEntity;

import java.util.stream.Stream;

import net.createmod.catnip.data.IntAttached;
import net.minecraft.network.chat.MutableComponent;

/**
 * Feeds a Display Link the Ledger's measured per-minute totals. Each row is rendered as
 * {@code <rounded per-minute> <label>}.
 */
public class LedgerRatesDisplaySource extends ValueListDisplaySource {

    @Override
    protected Stream<IntAttached<MutableComponent>> provideEntries(DisplayLinkContext context, int maxRows) {
        // Any source block that isn't a Ledger yields no rows rather than failing.
        if (!(context.getSourceBlockEntity() instanceof LedgerBlockEntity ledger)) {
            return Stream.empty();
        }
        // Rows keep the order of displayEntries and are cut to the link's row count. Per-minute
        // floats round to the nearest int, so 12.6 becomes 13.
        return ledger.displayEntries().stream()
                .limit(maxRows)
                .map(entry -> IntAttached.with(Math.round(entry.perMinute()), entry.label()));
    }

    @Override
    protected boolean valueFirst() {
        return true; // "<number> <name>"
    }

    @Override
    public int getPassiveRefreshTicks() {
        return 40; // every 2 seconds
    }
}
