package dk.ralvirio.factoryledger.compat;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import dk.ralvirio.factoryledger.tracking.FlowLog;
import dk.ralvirio.factoryledger.tracking.ItemKey;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Measures belt throughput as items <em>pass the centre</em> of a belt section. Each tick the method
 * snapshots every transported item's {@code beltPosition} and records an incoming flow for items whose
 * position crossed the centre since the previous tick. Not persisted: rebuilt from the next snapshot.
 */
public class BeltTracker {

    /** Beyond this delta in one tick the item jumped rather than travelled: not a "crossing". */
    private static final float MAX_STEP = 1f;

    /**
     * Keyed by identity, not equals, so two equal stacks on one belt are tracked as separate
     * items.
     */
    private Map<TransportedItemStack, Float> lastPositions = new IdentityHashMap<>();

    public void tick(BeltBlockEntity belt, FlowLog log, long second) {
        Map<TransportedItemStack, Float> now = new IdentityHashMap<>();
        BeltInventory inventory = belt.getInventory();
        if (inventory != null) {
            // A belt section at index n spans n to n+1 in beltPosition, so its centre is n + 0.5;
            // index 3 gives 3.5.
            float centre = belt.index + 0.5f;
            for (TransportedItemStack item : inventory.getTransportedItems()) {
                float position = item.beltPosition;
                now.put(item, position);
                Float before = lastPositions.get(item);
                // An item seen for the first time has no previous position, so it cannot have
                // crossed yet.
                if (before == null || item.stack.isEmpty()) {
                    continue;
                }
                float previous = before;
                if (Math.abs(position - previous) > MAX_STEP) {
                    continue; // reset/teleport; not a real travel
                }
                // Both directions count, so a reversed belt is still measured; landing exactly on
                // the centre counts once, since the next tick starts from it.
                boolean crossed = (previous < centre && position >= centre)
                        || (previous > centre && position <= centre);
                if (crossed) {
                    log.record(ItemKey.of(item.stack), item.stack.getCount(), true, second);
                }
            }
        }
        // Replacing rather than merging means items that left the belt are forgotten and never
        // count twice.
        lastPositions = now; // drop departed items
    }

    public void reset() {
        lastPositions.clear();
    }
}
