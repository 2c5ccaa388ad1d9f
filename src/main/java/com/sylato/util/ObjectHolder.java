package com.sylato.util;

import java.util.HashMap;

/**
 * Static container holding objects under string keys.
 * IMPORTANT: callers pulling objects from this holder should check the object's availability!
 *
 */
public final class ObjectHolder {

    /**
     * Not synchronized; one static map shared by all callers. After reserve or take(field, true)
     * the key stays with a null value, so get cannot tell missing from taken.
     */
    private static HashMap<String, Object> store = new HashMap<String, Object>();
    public static void reserve(String field) {
        store.put(field, null);
    }

    public static Object get(String field) {
        return store.get(field);
    }

    public static Object take(String field, boolean remove) {
        Object obj = store.get(field);
        if(remove)
            store.put(field, null);

        return obj;
    }

    public static void put(String field, Object obj) {
        store.put(field, obj);
    }
}
