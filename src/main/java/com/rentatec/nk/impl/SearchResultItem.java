/*
 * Exposes one search hit: its name, matched characters, distance, road side, icon, POI category
 * and candidate locations, plus a selection among those locations. Every accessor forwards to a
 * Function created in init with a fixed index and a reply factory. Two static factories are
 * provided, one for a single item and one for an array of items, which SearchResult uses for its
 * item list.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_RoadSide;

import java.io.DataInputStream;
import java.io.IOException;

public class SearchResultItem extends ObjectBase implements NK_ISearchResultItem {

	public static ResultFactory<SearchResultItem> factory = new Factory();

	private static class Factory extends ObjectFactory<SearchResultItem> {

		@Override
		public SearchResultItem create() {
			return new SearchResultItem();
		}
	}

	/**
	 * Builds an ObjectArray that creates each of its elements with SearchResultItem.factory.
	 */
	public static ResultFactory<ObjectArray<NK_ISearchResultItem>> arrayFactory = new ArrayFactory();

	private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_ISearchResultItem>> {

		@Override
		public ObjectArray<NK_ISearchResultItem> create() {
			return new ObjectArray<NK_ISearchResultItem>(SearchResultItem.factory);
		}
	};

	private Function<String> getName;
	private Function<String> getMatchedCharacters;
	private Function<NK_Distance> getDistance;
	private Function<NK_RoadSide> getRoadSide;
	private Function<Image> getIcon;
	private Function<PoiCategory> getPoiCategory;
	private Function<ObjectArray<NK_ILocation>> getLocations;
	private Function<Boolean> setSelection;
	private Function<Boolean> resetSelection;
	private Function<Location> getSelection;

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public int getClassId() {
		return InterfaceId.IF_SEARCHRESULTITEM.ordinal();
	}

	@Override
	public String getName() {
		return getName.query();
	}

	@Override
	public String getMatchedCharacters() {
		return getMatchedCharacters.query();
	}

	@Override
	public NK_Distance getDistance() {
		return getDistance.query();
	}

	@Override
	public NK_RoadSide getRoadSide() {
		return getRoadSide.query();
	}

	@Override
	public NK_IImage getIcon() {
		// The Function yields the concrete Image, which is returned as the NK_IImage interface.
		return getIcon.query();
	}

	@Override
	public NK_IPoiCategory getPoiCategory() {
		return getPoiCategory.query();
	}

	@Override
	public NK_IObjectArray<NK_ILocation> getLocations() {
		// Locations are decoded by Location.arrayFactory; setSelection's index presumably refers
		// into this array.
		return getLocations.query();
	}

	@Override
	public boolean setSelection(int index) {
		ArgumentList args = new ArgumentList();
		args.add(index);
		// booleanValue unboxes the reply, so a null reply would throw NullPointerException.
		return setSelection.query(args).booleanValue();
	}

	@Override
	public boolean resetSelection() {
		// Takes no arguments and calls the no-argument form of query.
		return resetSelection.query().booleanValue();
	}

	@Override
	public NK_ILocation getSelection() {
		return getSelection.query();
	}

	@Override
	public void init(ClientControl control, DataInputStream in) throws IOException {
		super.init(control, in);
		// Indices follow the assignment order: getName 0, getMatchedCharacters 1, getDistance 2,
		// getRoadSide 3, getIcon 4, getPoiCategory 5, getLocations 6, setSelection 7,
		// resetSelection 8, getSelection 9.
		int index = 0;
		getName = new Function<String>(this, index++, StringFactory.factory);
		getMatchedCharacters = new Function<String>(this, index++, StringFactory.factory);
		getDistance = new Function<NK_Distance>(this, index++, Distance.factory);
		// The road-side decoder is given every NK_RoadSide constant.
		getRoadSide = new Function<NK_RoadSide>(this, index++, new EnumFactory(NK_RoadSide.values()));
		getIcon = new Function<Image>(this, index++, Image.factory);
		getPoiCategory = new Function<PoiCategory>(this, index++, PoiCategory.factory);
		getLocations = new Function<ObjectArray<NK_ILocation>>(this, index++, Location.arrayFactory);
		setSelection = new Function<Boolean>(this, index++, BooleanFactory.factory);
		resetSelection = new Function<Boolean>(this, index++, BooleanFactory.factory);
		getSelection = new Function<Location>(this, index++, Location.factory);
	}

}
