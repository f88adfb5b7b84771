/*
 * Proxy for the POI category tree: root lookup, children of a category, parent of a category,
 * lookup by integer identifier and tree height, each forwarded to a Function. Category arguments
 * are passed as proxies in an ArgumentList. Category results are decoded by PoiCategory.factory,
 * so a reply with object id 0 comes back as null.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;

import java.io.DataInputStream;
import java.io.IOException;

public class PoiCatalog extends ObjectBase implements NK_IPoiCatalog {

    public static ResultFactory<PoiCatalog> factory = new Factory();

    private static class Factory extends ObjectFactory<PoiCatalog> {

        @Override
        public PoiCatalog create() {
            return new PoiCatalog();
        }
    }

    private Function<PoiCategory> getRootCategory;
    /**
     * Decoded by PoiCategory.arrayFactory, which builds an ObjectArray whose elements are in turn
     * decoded by PoiCategory.factory.
     */
    private Function<ObjectArray<NK_IPoiCategory>> getSubCategories;
    private Function<PoiCategory> getParentCategory;
    private Function<PoiCategory> getCategory;
    private Function<Integer> getHeight;

    @Override
    public int getClassId() {
        return InterfaceId.IF_POICATALOG.ordinal();
    }

    @Override
    public int getObjectId() {
        return super.getObjectId();
    }

    @Override
    public NK_IPoiCategory getRootCategory() {
        return getRootCategory.query();
    }

    @Override
    public NK_IObjectArray<NK_IPoiCategory> getSubCategories(NK_IPoiCategory category) {
        ArgumentList args = new ArgumentList();
        args.add(category);
        return getSubCategories.query(args);
    }

    @Override
    public NK_IPoiCategory getParentCategory(NK_IPoiCategory category) {
        ArgumentList args = new ArgumentList();
        args.add(category);
        return getParentCategory.query(args);
    }

    @Override
    public NK_IPoiCategory getCategory(int identifier) {
        ArgumentList args = new ArgumentList();
        args.add(identifier);
        return getCategory.query(args);
    }

    @Override
    public int getHeight() {
        // Unlike the started Functions in NaviKernel, the height is fetched with query() and then
        // unboxed to an int.
        return getHeight.query().intValue();
    }

    @Override
    public void init(ClientControl c, DataInputStream in) throws IOException {
        super.init(c, in);

        // Ids are 0 to 4 in line order; swapping two lines would bind each accessor to the other's
        // method.
        int methodId = 0;

        getRootCategory = new Function<>(this, methodId++, PoiCategory.factory);
        getSubCategories = new Function<>(this, methodId++, PoiCategory.arrayFactory);
        getParentCategory = new Function<>(this, methodId++, PoiCategory.factory);
        getCategory = new Function<>(this, methodId++, PoiCategory.factory);
        getHeight = new Function<>(this, methodId++, IntegerFactory.factory);
    }
}
