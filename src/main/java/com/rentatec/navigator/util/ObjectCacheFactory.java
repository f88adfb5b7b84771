package com.rentatec.navigator.util;

/**
 * Maintains the instance of the global {@link NK_ObjectCache}.
 *
 */
public class ObjectCacheFactory {

    private ObjectCacheFactory() {
        // not instantiable
    }

    /** The global result item cache. */
    private static NK_ObjectCache sObjectCache;

    /**
     * @return the single object instance.
     */
    public static NK_ObjectCache getInstance() {
        // Throws until initialize has been called; initialize(null) puts it back in this state.
        if (sObjectCache == null) {
            throw new IllegalArgumentException("ObjectCache must be initialized");
        }
        return sObjectCache;
    }

    /**
     * Initializes the object cache.
     *
     * @param objectCache the object cache used by the app.
     */
    public static void initialize(final NK_ObjectCache objectCache) {
        sObjectCache = objectCache;
    }

}
