// Stand-in for Catnip's IntAttached (used by Create), for this project's build: a number with a value.
package net.createmod.catnip.data;

public final class IntAttached<V> {
    private final int first;
    private final V value;

    private IntAttached(int first, V value) {
        this.first = first;
        this.value = value;
    }

    public static <V> IntAttached<V> with(int number, V value) {
        return new IntAttached<>(number, value);
    }

    public Integer getFirst() {
        return first;
    }

    public V getValue() {
        return value;
    }
}
