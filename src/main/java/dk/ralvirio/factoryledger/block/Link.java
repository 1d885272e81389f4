/*
 * Mutable record for one link target, owned by a single LedgerBlockEntity. It pairs a fixed
 * position and kind with its own flow log and both trackers; the ledger's tick sets the status and
 * feeds the log and trackers.
 */
package dk.ralvirio.factoryledger.block;

import dk.ralvirio.factoryledger.compat.BeltTracker;
import dk.ralvirio.factoryledger.tracking.FlowLog;
import dk.ralvirio.factoryledger.tracking.InventoryTracker;

import net.minecraft.core.BlockPos;

final class Link {
    final BlockPos pos;
    final LinkKind kind;
    final FlowLog log = new FlowLog();
    final InventoryTracker inventory = new InventoryTracker();
    final BeltTracker belt = new BeltTracker();
    LinkStatus status = LinkStatus.OK;
    /** descriptionId napojeného bloku, ukladaný pre zobrazenie názvu. */
    String blockNameKey = "";

    Link(BlockPos pos, LinkKind kind) {
        // immutable() turns a possibly mutable position into a fixed one, so later equals checks
        // against it stay valid.
        this.pos = pos.immutable();
        this.kind = kind;
    }

    void resetSampling() {
        inventory.reset();
        belt.reset();
    }
}
