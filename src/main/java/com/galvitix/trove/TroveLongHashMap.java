package com.galvitix.trove;

import gnu.trove.TLongObjectHashMap;
import gnu.trove.TLongObjectIterator;

/**
 * A typed map from primitive long keys to values, wrapping the untyped trove map. It wraps rather
 * than extends it: a generic put(long, V) would clash with the inherited put(long, Object). Not
 * thread-safe.
 */
public class TroveLongHashMap<V> {

    private final TLongObjectHashMap map = new TLongObjectHashMap();

    @SuppressWarnings("unchecked")
    public V put(long key, V value) {
        return (V) map.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public V get(long key) {
        return (V) map.get(key);
    }

    @SuppressWarnings("unchecked")
    public V remove(long key) {
        return (V) map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    /**
     * Iterates the entries in no particular order; call advance() before reading each entry.
     */
    public TLongObjectIterator iterator() {
        return map.iterator();
    }
}
