// Stand-in for Minecraft's CompoundTag, for this project's build: missing or mistyped keys read as defaults.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void put(String key, Tag value) {
        tags.put(key, value);
    }

    public void putLong(String key, long value) {
        tags.put(key, value);
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putFloat(String key, float value) {
        tags.put(key, value);
    }

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public long getLong(String key) {
        return tags.get(key) instanceof Long value ? value : 0L;
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Integer value ? value : 0;
    }

    public float getFloat(String key) {
        return tags.get(key) instanceof Float value ? value : 0f;
    }

    public String getString(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag value ? value : new ListTag();
    }

    public boolean contains(String key, int type) {
        Object value = tags.get(key);
        // Only the list and compound type numbers are checked; any other number accepts any stored
        // value, unlike Minecraft, which matches the stored tag's type.
        return type == TAG_LIST ? value instanceof ListTag : type == TAG_COMPOUND ? value instanceof CompoundTag : value != null;
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
