/*
 * Proxy for one POI category, exposing name, identifier, visibility and icon through Functions
 * given method ids 0 to 4 in init. Its static factories let other proxies decode a single
 * category, an ObjectArray of categories or an ObjectIterator of categories. The two container
 * factories pass PoiCategory.factory in as the element factory, so elements decode exactly like
 * single categories.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_Visibility;

import java.io.DataInputStream;
import java.io.IOException;

public class PoiCategory extends ObjectBase implements NK_IPoiCategory {

    public static ResultFactory<PoiCategory> factory = new Factory();
    /**
     * ArrayFactory and IteratorFactory read PoiCategory.factory only when create() runs, so the
     * order of these static fields does not affect them.
     */
    public static ResultFactory<ObjectArray<NK_IPoiCategory>> arrayFactory = new ArrayFactory();
    public static ResultFactory<ObjectIterator<NK_IPoiCategory>> iteratorFactory = new IteratorFactory();

    private static class Factory extends ObjectFactory<PoiCategory> {

        @Override
        public PoiCategory create() {
            return new PoiCategory();
        }
    }

    private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_IPoiCategory>> {

        @Override
        public ObjectArray<NK_IPoiCategory> create() {
            return new ObjectArray<>(PoiCategory.factory);
        }
    }

    private static class IteratorFactory extends ObjectFactory<ObjectIterator<NK_IPoiCategory>> {

        @Override
        public ObjectIterator<NK_IPoiCategory> create() {
            return new ObjectIterator<>(PoiCategory.factory);
        }
    }

    private Function<String> getName;
    private Function<Integer> getIdentifier;
    private Function<Boolean> setVisibility;
    private Function<NK_Visibility> getVisibility;
    private Function<Image> getIcon;

    @Override
    public int getClassId() {
        return InterfaceId.IF_POICATEGORY.ordinal();
    }

    @Override
    public int getObjectId() {
        return super.getObjectId();
    }

    @Override
    public String getName() {
        return getName.query();
    }

    @Override
    public int getIdentifier() {
        return getIdentifier.query().intValue();
    }

    @Override
    public boolean setVisibility(NK_Visibility visibility) {
        ArgumentList args = new ArgumentList();
        args.add(visibility);
        // The visibility enum goes into the ArgumentList, and the Boolean reply is unboxed and
        // returned.
        return setVisibility.query(args).booleanValue();
    }

    @Override
    public NK_Visibility getVisibility() {
        return getVisibility.query();
    }

    @Override
    public NK_IImage getIcon() {
        return getIcon.query();
    }

    @Override
    public void init(ClientControl c, DataInputStream in) throws IOException {
        super.init(c, in);

        int methodId = 0;

        getName = new Function<>(this, methodId++, StringFactory.factory);
        getIdentifier = new Function<>(this, methodId++, IntegerFactory.factory);
        setVisibility = new Function<>(this, methodId++, BooleanFactory.factory);
        // A fresh EnumFactory over NK_Visibility.values() decodes the reply into a constant of
        // that enum.
        getVisibility = new Function<>(this, methodId++, new EnumFactory<>(NK_Visibility.values()));
        // The icon is decoded by Image.factory as id 4, the last method of this class.
        getIcon = new Function<>(this, methodId++, Image.factory);
    }
}
