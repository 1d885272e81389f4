// Stand-in for Create's SimpleRegistry, for this project's build: only the form that binds several
// values to one key.
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SimpleRegistry {
    private SimpleRegistry() {
    }

    public static final class Multi<K, V> {
        private final Map<K, List<V>> values = new HashMap<>();

        public void add(K key, V value) {
            values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }

        public List<V> get(K key) {
            return values.getOrDefault(key, List.of());
        }
    }
}
