package dk.ralvirio.factoryledger.tracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import dk.ralvirio.factoryledger.compat.BeltTracker;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;
import standin.Game;

class TrackingRulesTest {
    private static final ItemStack IRON = new ItemStack(Game.item("minecraft:iron_ingot"), 1);
    private static final ItemStack GOLD = new ItemStack(Game.item("minecraft:gold_ingot"), 1);
    private static final ItemKey IRON_KEY = ItemKey.of(IRON);

    /** [in1, out1, in5, out5] of the one line, or of nothing. */
    private static float[] rates(FlowLog log, long second) {
        // At most 10 lines, busiest first.
        List<RateLine> lines = log.summarize(second, 10);
        // An empty summary reads as four zeros.
        if (lines.isEmpty()) return new float[4];
        RateLine l = lines.get(0);
        return new float[] {l.in1(), l.out1(), l.in5(), l.out5()};
    }

    @Test
    void windowsShrinkToObservedTimeSplit1mFrom5mPruneAndSurviveAGapPastTheRing() {
        FlowLog log = new FlowLog();
        log.start(0);
        log.record(IRON_KEY, 20, true, 5);
        log.record(IRON_KEY, 0, false, 5);
        log.record(IRON_KEY, 7, true, 10);
        // 20 in over 10 observed seconds; the current second's 7 are not counted yet.
        assertEquals(List.of(120f, 0f, 120f, 0f), List.of(box(rates(log, 10))));
        // At 100 s the 1-minute window (40 to 99) is empty; the 5-minute one covers all 100 s.
        assertEquals(List.of(0f, 0f, 16.2f, 0f), List.of(box(rates(log, 100))));
        // The last bucket (10) falls out of the ring after 301 s and the item goes.
        assertEquals(1, log.summarize(310, 10).size());
        assertTrue(log.summarize(311, 10).isEmpty());
        // After a gap longer than the ring the old buckets are gone, though their slots come round again.
        FlowLog gap = new FlowLog();
        // With no start call, observed time counts from the first record.
        gap.record(IRON_KEY, 5, true, 10);
        gap.record(IRON_KEY, 3, true, 2000);
        assertEquals(List.of(3f, 0f, 0.6f, 0f), List.of(box(rates(gap, 2001))));

        FlowLog idle = new FlowLog();
        idle.record(IRON_KEY, 5, true, 50);
        // The current second is never counted, so at 50 the record of second 50 does not show.
        assertEquals(List.of(0f, 0f, 0f, 0f), List.of(box(rates(idle, 50))));
        idle.record(ItemKey.of(GOLD), 9, true, 50);
        // Asking for one line keeps only the busiest: gold's 9 over 1 second is 540 a minute.
        List<RateLine> busiest = idle.summarize(51, 1);
        assertEquals(1, busiest.size());
        assertEquals(540f, busiest.get(0).in1());
        // Icons compare by item and components, so a count of 30 still matches.
        assertTrue(ItemKey.of(busiest.get(0).icon()).equals(ItemKey.view(GOLD.copyWithCount(30))));
        // Reset empties the log entirely.
        gap.reset();
        assertTrue(gap.summarize(2001, 10).isEmpty());
    }

    private static Float[] box(float[] values) {
        Float[] boxed = new Float[values.length];
        for (int i = 0; i < values.length; i++) boxed[i] = Math.round(values[i] * 10) / 10f;
        return boxed;
    }

    @Test
    void inventoryFirstSampleIsABaselineStacksAddUpAndVanishedItemsGoOut() {
        ItemStackHandler chest = new ItemStackHandler(3);
        chest.insertItem(0, IRON.copyWithCount(10), false);
        chest.insertItem(1, IRON.copyWithCount(5), false);
        InventoryTracker tracker = new InventoryTracker();
        FlowLog log = new FlowLog();
        log.start(0);
        // The first sample is only a baseline; the 15 iron already there count as nothing.
        tracker.sample(chest, log, 0);
        chest.insertItem(1, IRON.copyWithCount(3), false);
        chest.insertItem(2, GOLD.copyWithCount(4), false);
        tracker.sample(chest, log, 1);
        chest.extractItem(2, 4, false);
        chest.extractItem(0, 2, false);
        tracker.sample(chest, log, 2);
        // Over 3 s: iron 3 in and 2 out, gold 4 in and 4 out, times 20.
        List<RateLine> lines = log.summarize(3, 10);
        // Gold comes first, being busier than iron.
        assertEquals(List.of(80f, 80f, 80f, 80f), List.of(lines.get(0).in1(), lines.get(0).out1(), lines.get(0).in5(), lines.get(0).out5()));
        assertEquals(List.of(60f, 40f), List.of(lines.get(1).in1(), lines.get(1).out1()));
        tracker.reset();
        chest.insertItem(0, IRON.copyWithCount(50), false);
        tracker.sample(chest, log, 3);
        // After a reset the 50 new ones are a baseline: iron still shows only its 3 in, over 4 s.
        assertEquals(45f, log.summarize(4, 10).get(1).in1());
    }

    @Test
    void beltCountsEachCrossingOfItsSectionCentreOnceEitherWay() {
        BeltBlockEntity belt = new BeltBlockEntity(BeltBlock.TYPE, BlockPos.of(0), Game.BELT.defaultBlockState());
        // With index 2 the section's centre lies at 2.5 along the belt.
        belt.index = 2;
        // Forward 4, back 2, a jumper of 100 and a late one of 1000 first seen past the centre.
        List<TransportedItemStack> stacks = List.of(new TransportedItemStack(IRON.copyWithCount(4)),
                new TransportedItemStack(IRON.copyWithCount(2)), new TransportedItemStack(IRON.copyWithCount(100)),
                new TransportedItemStack(IRON.copyWithCount(1000)));
        // Rows are ticks and columns are stacks; a stack joins the belt in the first row that
        // gives it a position.
        float[][] path = {{2.4f, 2.9f, 2.0f}, {2.5f, 2.6f, 3.2f}, {2.6f, 2.45f, 3.3f, 2.55f}, {2.7f, 2.3f, 3.4f, 2.65f}};
        List<TransportedItemStack> onBelt = belt.getInventory().getTransportedItems();
        BeltTracker tracker = new BeltTracker();
        FlowLog log = new FlowLog();
        for (float[] positions : path) {
            for (int i = 0; i < positions.length; i++) {
                if (i == onBelt.size()) onBelt.add(stacks.get(i));
                stacks.get(i).beltPosition = positions[i];
            }
            // Every tick is logged in second 0, so the summary at 1 covers one observed second.
            tracker.tick(belt, log, 0);
        }
        // Forward 4 crossed 2.5 once (landing on it), back 2 crossed going back; the jump and the
        // first sighting count nothing.
        assertEquals(6 * 60f, log.summarize(1, 10).get(0).in1());
    }
}
