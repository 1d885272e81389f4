/*
 * Derives inventory flow by diffing per-item totals between successive samples and reporting the
 * differences to a FlowLog. The first sample after construction or reset only records a baseline.
 * Each later sample compares against the previous map and then replaces it.
 */
package dk.ralvirio.factoryledger.tracking;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Measures an inventory's flow by comparing per-item totals between samples: increases are recorded as
 * incoming, decreases (including items that vanished entirely) as outgoing.
 */
public class InventoryTracker {

    /**
     * Per-item totals from the last sample; null means there is no baseline yet.
     */
    private Map<ItemKey, Integer> previous;

    public void sample(IItemHandler handler, FlowLog log, long second) {
        Map<ItemKey, Integer> current = new HashMap<>();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                // Stacks of one item spread over several slots are summed under one key. The probe
                // is used only for lookup; ItemKey.of builds the key that is stored the first time
                // the item is seen.
                ItemKey probe = ItemKey.view(stack);
                Integer count = current.get(probe);
                if (count == null) {
                    current.put(ItemKey.of(stack), stack.getCount());
                } else {
                    current.put(probe, count + stack.getCount());
                }
            }
        }
        if (previous != null) {
            for (Map.Entry<ItemKey, Integer> entry : current.entrySet()) {
                // Keys absent last time count from zero, so a new item logs its whole count as
                // incoming; 64 cobblestone before and 40 now logs 24 outgoing.
                int delta = entry.getValue() - previous.getOrDefault(entry.getKey(), 0);
                if (delta > 0) {
                    log.record(entry.getKey(), delta, true, second);
                } else if (delta < 0) {
                    log.record(entry.getKey(), -delta, false, second);
                }
            }
            // Items that are gone entirely never appear in current, so this pass logs their whole
            // previous count as outgoing.
            for (Map.Entry<ItemKey, Integer> entry : previous.entrySet()) {
                if (!current.containsKey(entry.getKey())) {
                    log.record(entry.getKey(), entry.getValue(), false, second);
                }
            }
        }
        previous = current;
    }

    public void reset() {
        previous = null;
    }
}
