package com.rentatec.navigator.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentatec.nk.iface.NK_IObject;

/**
 * Parcelable wrapper around a NaviKernel object.
 *
 * It holds a reference to the original object which can be used without
 * going through {@link Parcel} serialization.
 */
public final class ParcelableResult implements Parcelable {

    private NK_IObject mIObject;

    private int mObjectKey;

    private NK_ObjectCache mObjectCache;

    /**
     * Registers the object in the global cache so writeToParcel can send only its key; each call
     * adds an entry, which stays until removeCurrentCacheItem is called.
     */
    public ParcelableResult(NK_IObject item) {
        mIObject = item;
        mObjectCache = ObjectCacheFactory.getInstance();
        mObjectKey = mObjectCache.put(mIObject);
    }

    /**
     * Does not touch the cache; the key must already refer to an entry.
     */
    public ParcelableResult(NK_IObject item, int itemKey) {
        mIObject = item;
        mObjectCache = ObjectCacheFactory.getInstance();
        mObjectKey = itemKey;
    }

    public NK_IObject getResultObject() {
        return mIObject;
    }

    /**
     * The wrapped object reference is kept; parcels written afterwards carry a key that no longer
     * resolves.
     */
    public void removeCurrentCacheItem() {
        mObjectCache.remove(mObjectKey);
    }

    /** The default implementation. */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serialize the {@link ParcelableResult}.
     * <p>
     * Only the {@link NK_ObjectCache} key is serialized, which must be already present in the cache (e.g. by using the constructor with NK_IObject only).
     *
     * @param dest the parcel to store the object data.
     * @param flags flags specifying how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mObjectKey);
    }

    /**
     * A class responsible for creating {@link ParcelableResult} objects
     * from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableResult> CREATOR = new Parcelable.Creator<ParcelableResult>() {

        /**
         * The object is looked up in the cache by the serialized key.
         */
        @Override
        public ParcelableResult createFromParcel(Parcel source) {
            int itemKey = source.readInt();
            NK_ObjectCache objectCache = ObjectCacheFactory.getInstance();
            // The cache's get result for an unknown or removed key is passed on as the wrapped
            // object.
            NK_IObject object = objectCache.get(itemKey);
            return new ParcelableResult(object, itemKey);
        }

        @Override
        public ParcelableResult[] newArray(int size) {
            return new ParcelableResult[size];
        }
    };
}
