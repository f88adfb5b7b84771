/*
 * Creates search nodes for address levels, POIs, points, target lists, free text, route exits,
 * advice, combinations and disambiguation, each by querying its own Function that yields
 * SearchNode results. init must run first; it calls the base init and builds twenty Functions
 * numbered 0 to 19 in a fixed order. The overloads of createPoiCategorySearch, createPoiSearch and
 * createPointSearch differ only by argument type, and each overload goes to a separate Function.
 * Methods with inputs pack them into an ArgumentList in parameter order.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Corridor;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_Radius;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.io.DataInputStream;
import java.io.IOException;

public class LocationSearchFactory extends ObjectBase implements NK_ILocationSearchFactory {
    
    /**
     * A LocationSearchFactory returned by create has null Functions until init is called on it.
     */
    public static ResultFactory<LocationSearchFactory> factory =
        new Factory();
    
    private static class Factory extends ObjectFactory<LocationSearchFactory> {
        @Override
        public LocationSearchFactory create() {
            return new LocationSearchFactory();
        }
    }
    
    /**
     * All twenty Functions share SearchNode.factory as their result factory; only the index set in
     * init tells them apart.
     */
    private Function<SearchNode> createRegionSearch;
    private Function<SearchNode> createCitySearch;
    private Function<SearchNode> createPostCodeSearch;
    private Function<SearchNode> createExtendedPostCodeSearch;
    private Function<SearchNode> createStreetSearch;
    private Function<SearchNode> createHouseNumberSearch;
    private Function<SearchNode> createCrossingSearch;
    private Function<SearchNode> createPoiCategorySearch;
    private Function<SearchNode> createPoiCategorySearchRadius;
    private Function<SearchNode> createPoiSearch;
    private Function<SearchNode> createPoiSearchRadius;
    private Function<SearchNode> createPoiSearchCorridor;
    private Function<SearchNode> createPointSearch;
    private Function<SearchNode> createPointSearchCoordinates;
    private Function<SearchNode> createTargetListSearch;
    private Function<SearchNode> createFreeTextSearch;
    private Function<SearchNode> createRouteExitSearch;
    private Function<SearchNode> createAdviceSearch;
    private Function<SearchNode> createCombinedSearch;
    
    /**
     * Although it is declared apart from the others, this Function is still created last in init,
     * so it gets index 19.
     */
    private Function<SearchNode> createDisambiguation;
    
    /**
     * Returns the position of IF_LOCATIONSEARCHFACTORY in InterfaceId, so reordering that enum
     * changes the value.
     */
    public int getClassId() {
        return InterfaceId.IF_LOCATIONSEARCHFACTORY.ordinal();
    }
    
    public int getObjectId() {
        return super.getObjectId();
    }
    
    /**
     * Takes no arguments and queries index 0 directly, as the route exit search (16) and advice
     * search (17) also do.
     */
    public NK_ISearchNode createRegionSearch() {
        return createRegionSearch.query();
    }
    
    /**
     * The parent result item is the single argument. The post code, extended post code, street,
     * house number, crossing, POI category, POI and free text searches follow the same
     * one-argument pattern.
     */
    public NK_ISearchNode createCitySearch(NK_ISearchResultItem parent) {
        ArgumentList args = new ArgumentList();

        args.add(parent);

        return createCitySearch.query(args);
    }
    
    public NK_ISearchNode createPostCodeSearch(NK_ISearchResultItem parent) {
        ArgumentList args = new ArgumentList();

        args.add(parent);

        return createPostCodeSearch.query(args);
    }
    
    public NK_ISearchNode createExtendedPostCodeSearch(NK_ISearchResultItem parent) {
        ArgumentList args = new ArgumentList();

        args.add(parent);

        return createExtendedPostCodeSearch.query(args);
    }
    
    public NK_ISearchNode createStreetSearch(NK_ISearchResultItem parent) {
        ArgumentList args = new ArgumentList();

        args.add(parent);

        return createStreetSearch.query(args);
    }
    
    public NK_ISearchNode createHouseNumberSearch(NK_ISearchResultItem parent) {
        ArgumentList args = new ArgumentList();

        args.add(parent);

        return createHouseNumberSearch.query(args);
    }
    
    public NK_ISearchNode createCrossingSearch(NK_ISearchResultItem parent) {
        ArgumentList args = new ArgumentList();

        args.add(parent);

        return createCrossingSearch.query(args);
    }
    
    public NK_ISearchNode createPoiCategorySearch(NK_ISearchResultItem parent) {
        ArgumentList args = new ArgumentList();

        args.add(parent);

        return createPoiCategorySearch.query(args);
    }
    
    /**
     * Chosen over the parent-item overload when the argument is an NK_Radius; it goes to the
     * separate radius Function at index 8 rather than index 7.
     */
    public NK_ISearchNode createPoiCategorySearch(NK_Radius area) {
        ArgumentList args = new ArgumentList();

        args.add(area);

        return createPoiCategorySearchRadius.query(args);
    }
    
    public NK_ISearchNode createPoiSearch(NK_ISearchResultItem parent) {
        ArgumentList args = new ArgumentList();

        args.add(parent);

        return createPoiSearch.query(args);
    }
    
    /**
     * The radius form of the POI search is sent to index 10, while the parent-item form uses 9 and
     * the corridor form uses 11.
     */
    public NK_ISearchNode createPoiSearch(NK_Radius area) {
        ArgumentList args = new ArgumentList();

        args.add(area);

        return createPoiSearchRadius.query(args);
    }
    
    public NK_ISearchNode createPoiSearch(NK_Corridor area) {
        ArgumentList args = new ArgumentList();

        args.add(area);

        return createPoiSearchCorridor.query(args);
    }
    
    /**
     * Screen coordinates go to index 12, whereas the NK_Coordinates overload below uses index 13.
     */
    public NK_ISearchNode createPointSearch(NK_ScreenCoordinates coords) {
        ArgumentList args = new ArgumentList();

        args.add(coords);

        return createPointSearch.query(args);
    }
    
    public NK_ISearchNode createPointSearch(NK_Coordinates coords) {
        ArgumentList args = new ArgumentList();

        args.add(coords);

        return createPointSearchCoordinates.query(args);
    }
    
    /**
     * The target list is sent as the only argument, to index 14.
     */
    public NK_ISearchNode createTargetListSearch(NK_ITargetList targets) {
        ArgumentList args = new ArgumentList();

        args.add(targets);

        return createTargetListSearch.query(args);
    }
    
    public NK_ISearchNode createFreeTextSearch(NK_ISearchResultItem parent) {
        ArgumentList args = new ArgumentList();

        args.add(parent);

        return createFreeTextSearch.query(args);
    }
    
    public NK_ISearchNode createRouteExitSearch() {
        return createRouteExitSearch.query();
    }
    
    public NK_ISearchNode createAdviceSearch() {
        return createAdviceSearch.query();
    }
    
    /**
     * first is added before second, so swapping the parameters changes what is sent to index 18.
     */
    public NK_ISearchNode createCombinedSearch(NK_ISearchNode first,
                                               NK_ISearchNode second) {
        ArgumentList args = new ArgumentList();

        args.add(first);
        args.add(second);

        return createCombinedSearch.query(args);
    }
    
    /**
     * The item is the only argument, sent to index 19.
     */
    public NK_ISearchNode createDisambiguation(NK_ISearchResultItem item) {
        ArgumentList args = new ArgumentList();

        args.add(item);

        return createDisambiguation.query(args);
    }
    
    /**
     * The base init runs before the Functions are built. Each Function takes the next index, so
     * the order of assignment here fixes which index every create method uses.
     */
    public void init(ClientControl c, DataInputStream in) throws IOException {
        super.init(c, in);
				
        // Traced: createRegionSearch gets 0, createCitySearch 1, createPoiCategorySearchRadius 8,
        // createPointSearchCoordinates 13, createCombinedSearch 18 and createDisambiguation 19.
        // Adding a line in the middle shifts all later indices by one.
        int id = 0;

        createRegionSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createCitySearch = new  Function<SearchNode>(this, id++, SearchNode.factory);
        createPostCodeSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createExtendedPostCodeSearch = new  Function<SearchNode>(this, id++, SearchNode.factory);
        createStreetSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createHouseNumberSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createCrossingSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createPoiCategorySearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createPoiCategorySearchRadius = new Function<SearchNode>(this, id++, SearchNode.factory);
        createPoiSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createPoiSearchRadius = new Function<SearchNode>(this, id++, SearchNode.factory);
        createPoiSearchCorridor = new Function<SearchNode>(this, id++, SearchNode.factory);
        createPointSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createPointSearchCoordinates = new Function<SearchNode>(this, id++, SearchNode.factory);
        createTargetListSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createFreeTextSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createRouteExitSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createAdviceSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createCombinedSearch = new Function<SearchNode>(this, id++, SearchNode.factory);
        createDisambiguation = new Function<SearchNode>(this, id++, SearchNode.factory);
    }
}
