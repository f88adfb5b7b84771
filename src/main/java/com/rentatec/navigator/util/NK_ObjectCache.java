package com.rentatec.navigator.util;

import com.rentatec.nk.iface.NK_IObject;

import java.util.HashMap;

/**
 * Maps object ids to objects. Putting an object with an id already present replaces the earlier
 * entry.
 */
public class NK_ObjectCache {

    private final HashMap<Integer, NK_IObject> mCache = new HashMap<Integer, NK_IObject>();

    /**
     * Cache an object
     * 
     * @param obj the object to cache
     * @return Id of the object, used to re-obtain the object later.
     */
    public int put(NK_IObject obj) {
        int objectId = obj.getObjectId();
        mCache.put(objectId, obj);
        return objectId;
    }

    /**
     * Remove an object from the cache
     * 
     * @param oid The object id.
     * @return The removed object
     */
    public NK_IObject remove(int oid) {
        // Returns null if the id is not cached.
        return mCache.remove(oid);
    }

    /**
     * Get an object from the cache
     * 
     * @param oid The object id.
     * @return The object, or null if not in the cache
     */
    public NK_IObject get(int oid) {
        return mCache.get(oid);
    }
}
