// Stand-in for Create's BeltInventory, for this project's build: the stacks on one belt move forward
// each tick and leave at its end.
package com.simibubi.create.content.kinetics.belt.transport;

import java.util.ArrayList;
import java.util.List;

public class BeltInventory {
    /** Belt length per tick; an item crosses one belt section in 16 ticks. */
    public static final float SPEED = 1f / 16f;

    private final List<TransportedItemStack> items = new ArrayList<>();
    private final int length;

    public BeltInventory(int length) {
        this.length = length;
    }

    public List<TransportedItemStack> getTransportedItems() {
        return items;
    }

    public void addItem(TransportedItemStack item) {
        items.add(item);
    }

    public void tick() {
        for (TransportedItemStack item : items) {
            // Fixed speed here; in Create, belts move with their rotation speed.
            item.beltPosition += SPEED;
        }
        items.removeIf(item -> item.beltPosition > length);
    }
}
