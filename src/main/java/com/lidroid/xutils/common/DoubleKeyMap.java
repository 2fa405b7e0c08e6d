/*
 * Two-level map from a pair of keys to a value, built from nested ConcurrentHashMaps.
 */
package com.lidroid.xutils.common;

import java.util.concurrent.ConcurrentHashMap;

public class DoubleKeyMap<K1, K2, V> {
    private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> map = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();

    public V get(K1 key1, K2 key2) {
        ConcurrentHashMap<K2, V> secondMap = map.get(key1);
        if (secondMap != null) {
            // Returns null when either key is absent.
            return secondMap.get(key2);
        } else {
            return null;
        }
    }

    public void put(K1 key1, K2 key2, V value) {
        // Null keys or values are dropped silently, because ConcurrentHashMap rejects nulls.
        if (key1 == null || key2 == null || value == null) {
            return;
        }
        // When key1 already has an inner map, the entry is added to it; otherwise a new inner map
        // holding the entry is registered under key1.
        if (map.containsKey(key1)) {
            ConcurrentHashMap<K2, V> secondMap = map.get(key1);
            if (secondMap != null) {
                secondMap.put(key2, value);
            }else{
                secondMap = new ConcurrentHashMap<K2, V>();
                secondMap.put(key2, value);
                map.put(key1, secondMap);
            }
        } else {
            ConcurrentHashMap<K2, V>  secondMap = new ConcurrentHashMap<K2, V>();
            secondMap.put(key2, value);
            map.put(key1, secondMap);
        }
    }
}
