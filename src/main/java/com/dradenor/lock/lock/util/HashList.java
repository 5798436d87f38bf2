/*
 * Groups values by the key a KeySort computes. add finds or creates the key's list and records
 * each new key in keyArr. The index-based getters reach groups through keyArr, so group order is
 * keyArr's order.
 */
package com.dradenor.lock.lock.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped under the key that keySort gives them; groups keep the order their keys first
 * came in until sortKeyComparator orders them.
 */
public class HashList<K, V> {
    private KeySort<K, V> keySort;
    private List<K> keyArr = new ArrayList<K>();
    /**
     * keyArr and map hold the same keys: keyArr gives the order and map gives the lists.
     */
    private HashMap<K, List<V>> map = new HashMap<K, List<V>>();

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }

    public void add(V v) {
        K key = keySort.getKey(v);
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
            keyArr.add(key);
        }
        list.add(v);
    }

    public int size() {
        return keyArr.size();
    }

    public List<V> getValueListIndex(int i) {
        return map.get(keyArr.get(i));
    }

    public V getValueIndex(int group, int index) {
        return getValueListIndex(group).get(index);
    }

    /**
     * Returns -1 for a key that no added value produced.
     */
    public int indexOfKey(K k) {
        return keyArr.indexOf(k);
    }

    /**
     * Only keyArr is sorted; each group's list keeps its insertion order, so values must already
     * be added in the order wanted inside a group.
     */
    public void sortKeyComparator(Comparator<K> comparator) {
        Collections.sort(keyArr, comparator);
    }
}
