package dk.ralvirio.factoryledger.tracking;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accumulates per-item throughput into rolling windows (1 min / 5 min). One {@link RateCounter} per item
 * per direction. State is not persisted.
 */
public class FlowLog {

    private final Map<ItemKey, RateCounter> in = new HashMap<>();
    private final Map<ItemKey, RateCounter> out = new HashMap<>();
    private long firstSecond = -1;

    /** Record the tracking epoch on the first activity so rates average only over time actually observed. */
    public void start(long second) {
        if (firstSecond < 0) {
            firstSecond = second;
        }
    }

    /** Clear every window/rate. */
    public void reset() {
        in.clear();
        out.clear();
        firstSecond = -1;
    }

    public void record(ItemKey key, int amount, boolean incoming, long second) {
        if (amount <= 0) {
            return;
        }
        // The epoch is set by the first positive record, not by creation, so an idle log reports
        // zero rates.
        start(second);
        (incoming ? in : out).computeIfAbsent(key, k -> new RateCounter()).add(second, amount);
    }

    /** One snapshot line per tracked item: per-minute in/out over the 1-min and 5-min windows. */
    public List<RateLine> summarize(long second, int maxLines) {
        prune(in, second);
        prune(out, second);
        // Average only over time actually observed (capped at each window), so a short value isn't diluted
        // by an all-zero window.
        long elapsed = firstSecond < 0 ? 0 : second - firstSecond;

        // Items flowing in, out or both appear once, in insertion order before sorting.
        Set<ItemKey> keys = new LinkedHashSet<>(in.keySet());
        keys.addAll(out.keySet());

        List<RateLine> lines = new ArrayList<>();
        for (ItemKey key : keys) {
            RateCounter i = in.get(key);
            RateCounter o = out.get(key);
            lines.add(new RateLine(key.stack().copy(),
                    perMinute(i, second, 60, elapsed),
                    perMinute(o, second, 60, elapsed),
                    perMinute(i, second, 300, elapsed),
                    perMinute(o, second, 300, elapsed)));
        }
        // Busiest items come first, so the maxLines cut drops the quietest ones.
        lines.sort(Comparator.comparingDouble(RateLine::peak).reversed());
        return lines.size() > maxLines ? new ArrayList<>(lines.subList(0, maxLines)) : lines;
    }

    private static float perMinute(RateCounter counter, long second, int window, long elapsed) {
        if (counter == null || elapsed <= 0) {
            return 0f;
        }
        // The window shrinks to the observed time: 20 items after 10 s gives 20 * 60 / 10 = 120
        // per minute, not 20.
        int w = (int) Math.min(window, elapsed);
        return counter.sumLast(second, w) * 60f / w;
    }

    /** Drop counters that have no activity left in their window. */
    private static void prune(Map<ItemKey, RateCounter> map, long second) {
        // Removes counters with no activity left in the ring, so maps only hold items active in
        // the last 301 s.
        Iterator<RateCounter> it = map.values().iterator();
        while (it.hasNext()) {
            if (it.next().isEmpty(second)) {
                it.remove();
            }
        }
    }
}
