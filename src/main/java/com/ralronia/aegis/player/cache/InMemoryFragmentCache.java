/*
 * Keeps fragment byte arrays in a synchronized HashMap under string keys built from resolution and
 * index. Single calls rely on the map's own locking, while clear and byteSize hold the map's lock
 * across all their steps. Replacing an entry or removing a missing one is only logged.
 */
package com.ralronia.aegis.player.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InMemoryFragmentCache implements FragmentCache {

    private Map<String, byte[]> entries;

    public InMemoryFragmentCache() {
        entries = Collections.synchronizedMap(new HashMap<String, byte[]>());
    }

    // No-op logger.
    private static void log(String message) {
    }

    /**
     * The separator keeps keys apart; e.g. res 1, index 23 gives 1__23, while res 12, index 3
     * gives 12__3.
     */
    private static String key(int res, int index) {
        return String.valueOf(res) + "__" + String.valueOf(index);
    }

    // Only logs the cached keys; the entries are kept.
    @Override
    public void clear() {
        // Iterating the key set of a synchronized map needs the map's lock held by hand.
        synchronized (entries) {
            StringBuilder items = new StringBuilder();
            if (entries == null || entries.isEmpty()) {
                items.append("NONE");
            } else {
                for (String str : entries.keySet()) {
                    items.append(str);
                    items.append(", ");
                }
            }
            log("cached items: " + items.toString());
        }
    }

    @Override
    public void put(int res, int index, byte[] value) {
        String key = key(res, index);
        // put returns the value it replaced, which shows a duplicate key.
        byte[] old = entries.put(key, value);

        if (old != null) {
            log("ALERT! value was already present: " + key);
        }
    }

    @Override
    public byte[] get(int res, int index) {
        return entries.get(key(res, index));
    }

    @Override
    public boolean contains(int res, int index) {
        return entries.containsKey(key(res, index));
    }

    @Override
    public void remove(int res, int index) {
        String key = key(res, index);
        // remove returns null when no entry had this key.
        byte[] value = entries.remove(key);

        if (value == null) {
            log("ALERT! value was NULL: " + key);
        }
    }

    @Override
    public int byteSize(int resolution, int index) {
        String key;
        synchronized (entries) {
            key = key(resolution, index);
            int size = 0;
            try {
                // A missing key makes get return null, and the caught NullPointerException turns
                // that into 0, the same size as an empty array.
                size = entries.get(key(resolution, index)).length;
            } catch (NullPointerException npe) {
                size = 0;
            }
            return size;
        }
    }
}
