package com.rentatec.navigator.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentatec.nk.iface.NK_ISearchResultItem;

/**
 * Parcelable wrapper around a search result item.
 * <p>
 * It holds a reference to the original result which can be used without
 * going through {@link Parcel} serialization.
 */
public final class ParcelableResultItem implements Parcelable {

    private NK_ISearchResultItem mResultItem;

    private int mObjectKey;

    private NK_ObjectCache mObjectCache;

    /**
     * Registers the item in the global cache so the parcel carries only its key; the entry lives
     * until removeCurrentCacheItem is called.
     */
    public ParcelableResultItem(NK_ISearchResultItem item) {
        mResultItem = item;
        mObjectCache = ObjectCacheFactory.getInstance();
        mObjectKey = mObjectCache.put(mResultItem);
    }

    /**
     * Reuses an existing key without adding to the cache, which keeps a parcel round trip from
     * creating duplicate entries.
     */
    public ParcelableResultItem(NK_ISearchResultItem item, int itemKey) {
        mResultItem = item;
        mObjectCache = ObjectCacheFactory.getInstance();
        mObjectKey = itemKey;
    }

    public NK_ISearchResultItem getResultItem() {
        return mResultItem;
    }

    public void removeCurrentCacheItem() {
        mObjectCache.remove(mObjectKey);
    }
    /** The default implementation. */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serialize the {@link ParcelableResultItem}.
     * <p>
     * Only the {@link NK_ObjectCache} key is serialized, which must be already present in the cache (e.g. by using the constructor with NK_ISearchResultItem only).
     *
     * @param dest the parcel to store the object data.
     * @param flags flags specifying how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
          dest.writeInt(mObjectKey);
    }

    /**
     * A class responsible for creating {@link ParcelableResultItem} objects
     * from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableResultItem> CREATOR = new Parcelable.Creator<ParcelableResultItem>() {

        /**
         * The result item is looked up in the cache by the serialized key.
         */
        @Override
        public ParcelableResultItem createFromParcel(Parcel source) {
            int itemKey = source.readInt();
            NK_ObjectCache objectCache = ObjectCacheFactory.getInstance();
            // The cast assumes the key was stored by this class; an object of another type under
            // the same key throws ClassCastException here.
            NK_ISearchResultItem resultItem = (NK_ISearchResultItem) objectCache.get(itemKey);
            return new ParcelableResultItem(resultItem, itemKey);
        }

        @Override
        public ParcelableResultItem[] newArray(int size) {
            return new ParcelableResultItem[size];
        }
    };
}
