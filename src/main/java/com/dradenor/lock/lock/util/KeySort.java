/*
 * Declares how to pull a key of type K out of a value V.
 */
package com.dradenor.lock.lock.util;

public interface KeySort<K,V> {
    K getKey(V v);
}
