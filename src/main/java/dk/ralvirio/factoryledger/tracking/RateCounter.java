package dk.ralvirio.factoryledger.tracking;

import java.util.Arrays;

/**
 * A fixed-size ring of per-second buckets (301 s: a 5-minute window plus the current second), so a single
 * counter answers both the 1-min and 5-min total. Buckets the ring wrapped over while the clock advanced
 * are cleared lazily.
 */
final class RateCounter {

    /**
     * 301 buckets, 300 completed seconds plus the current one, keep the 5-minute window from
     * reading into the current second.
     */
    static final int SIZE = 301;

    private final int[] buckets = new int[SIZE];
    private long head = -1;

    void add(long second, int amount) {
        advance(second);
        buckets[index(second)] += amount;
    }

    /** Sum of the {@code seconds} completed seconds before {@code second}. */
    int sumLast(long second, int seconds) {
        advance(second);
        int sum = 0;
        // Covers second - seconds up to second - 1 and excludes the current, still filling,
        // bucket; seconds before zero are skipped.
        for (long s = second - seconds; s < second; s++) {
            if (s >= 0) {
                sum += buckets[index(s)];
            }
        }
        return sum;
    }

    boolean isEmpty(long second) {
        advance(second);
        for (int b : buckets) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    private void advance(long second) {
        if (head < 0) {
            head = second;
            return;
        }
        // Time moving backwards leaves the ring alone, so late adds go into the wrapped slot.
        if (second <= head) {
            return;
        }
        // A gap of a full ring or more clears everything, instead of looping over every skipped
        // second.
        if (second - head >= SIZE) {
            Arrays.fill(buckets, 0);
        } else {
            for (long s = head + 1; s <= second; s++) {
                buckets[index(s)] = 0;
            }
        }
        head = second;
    }

    private static int index(long second) {
        // floorMod keeps the index within 0 to 300 even for negative seconds.
        return Math.floorMod(second, SIZE);
    }
}
