/*
 * Properties that keep their keys in insertion order (the order of the file when loaded), so a
 * stored file lists them in that order too.
 */
package sbgc.utils;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class OrderedProperties extends Properties {

    private static final long serialVersionUID = 1L;

    /**
     * Mirrors the table's keys in first-insertion order; putting a key that is already present
     * leaves it in its old place, because adding to a LinkedHashSet does not reorder an existing
     * element.
     */
    private final LinkedHashSet<Object> keyOrder = new LinkedHashSet<Object>();

    @Override
    public synchronized Object put(Object key, Object value) {
        Object old = super.put(key, value);
        // Recorded after super.put, so a put that throws leaves no key in the order without a
        // value.
        keyOrder.add(key);
        return old;
    }

    @Override
    public synchronized Object remove(Object key) {
        keyOrder.remove(key);
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        keyOrder.clear();
        super.clear();
    }

    @Override
    public synchronized Enumeration<Object> keys() {
        // Enumerates a copy, so a caller can put or remove while stepping through without
        // disturbing the iteration.
        return Collections.enumeration(new LinkedHashSet<Object>(keyOrder));
    }

    @Override
    public Set<Object> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<Object>(keyOrder));
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        LinkedHashSet<Map.Entry<Object, Object>> entries = new LinkedHashSet<Map.Entry<Object, Object>>();
        // The lock keeps keyOrder and the table from changing between reading a key and fetching
        // its value.
        synchronized (this) {
            for (Object key : keyOrder) {
                entries.add(new AbstractMap.SimpleImmutableEntry<Object, Object>(key, super.get(key)));
            }
        }
        return Collections.unmodifiableSet(entries);
    }
}
