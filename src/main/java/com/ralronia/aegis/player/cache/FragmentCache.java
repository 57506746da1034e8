/*
 * Stores fragment byte arrays keyed by resolution and fragment index.
 */
package com.ralronia.aegis.player.cache;

public interface FragmentCache {

    void clear();

    void put(int res, int index, byte[] value);

    byte[] get(int res, int index);

    boolean contains(int res, int index);

    void remove(int res, int index);

    int byteSize(int resolution, int index);
}
