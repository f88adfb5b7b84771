/*
 * Exposes a location's address parts, POI data, bounding box, coordinates, categories and content
 * root, each fetched by querying its own Function. init must run first: it calls the base init and
 * then builds seventeen Functions in a fixed order, numbered 0 to 16. Every accessor except
 * getAttributeName queries one Function, and only the POI attribute accessor sends an
 * ArgumentList. getAttributeName routes an enum selection to one of those accessors, and the two
 * static factories produce a single Location or an array of them.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_IContentElement;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_PoiAttribute;

import java.io.DataInputStream;
import java.io.IOException;

public class Location extends ObjectBase implements NK_ILocation {
    
    /**
     * create returns a fresh Location whose Function fields stay null until init is called on it.
     */
    public static ResultFactory<Location> factory = new Factory();
    private static class Factory extends ObjectFactory<Location> {
        @Override
        public Location create() {
            return new Location();
        }
    }
    
    /**
     * Builds an ObjectArray constructed with the single-Location factory above.
     */
    public static ResultFactory<ObjectArray<NK_ILocation>> arrayFactory =
        new ArrayFactory();
    private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_ILocation>> {

        @Override
        public ObjectArray<NK_ILocation> create() {
            return new ObjectArray<NK_ILocation>(factory);
        }
    }
		
    /**
     * Each Function is null until init assigns it, so calling an accessor before init throws
     * NullPointerException.
     */
    private Function<String> getCountryName;
    private Function<String> getCountryCode;
    private Function<String> getRegionAbbreviation;
    private Function<String> getFederalStateName;
    private Function<String> getDistrictName;
    private Function<String> getPostCode;
    private Function<String> getCityName;
    private Function<String> getCityDistrictName;
    private Function<String> getStreetName;
    private Function<String> getCrossingName;
    private Function<String> getHouseNumber;
    private Function<String> getPoiName;
    private Function<String> getPoiAttribute;
    private Function<BoundingBox> createBoundingBox;
    private Function<NK_Coordinates> getCoordinates;
    private Function<ObjectArray<NK_IPoiCategory>> getPoiCategories;
    private Function<ContentElement> getContentRoot;
    
    /**
     * Returns the position of IF_LOCATION in InterfaceId, so reordering that enum changes the
     * value.
     */
    public int getClassId() {
        return InterfaceId.IF_LOCATION.ordinal();
    }
    
    public int getObjectId() {
        return super.getObjectId();
    }
    
    /**
     * Maps each listed selection to its accessor, and NAME_PHONE_NUMBER is served as the POI
     * attribute POI_CALL_NUMBER; a null selection throws NullPointerException from the switch.
     */
    public String getAttributeName(NK_AttributeName selection) {
        String result;

        switch (selection) {
        case NAME_COUNTRY:
            result = getCountryName();
            break;
        case NAME_COUNTRY_CODE:
            result = getCountryCode();
            break;
        case NAME_REGION_ABBREVIATION:
            result = getRegionAbbreviation();
            break;
        case NAME_FEDERAL_STATE:
            result = getFederalStateName();
            break;
        case NAME_DISTRICT:
            result = getDistrictName();
            break;
        case NAME_POST_CODE:
            result = getPostCode();
            break;
        case NAME_CITY:
            result = getCityName();
            break;
        case NAME_CITY_DISTRICT:
            result = getCityDistrictName();
            break;
        case NAME_STREET:
            result = getStreetName();
            break;
        case NAME_CROSSING:
            result = getCrossingName();
            break;
        case NAME_HOUSE_NUMBER:
            result = getHouseNumber();
            break;
        case NAME_POI:
            result = getPoiName();
            break;
        case NAME_PHONE_NUMBER:
            result = getPoiAttribute(NK_PoiAttribute.POI_CALL_NUMBER);
            break;
        // Unlisted selections yield null instead of throwing.
        default:
            result = null;
        }
			
        return result;
    }

    public String getCountryName() {
        return getCountryName.query();
    }
    
    public String getCountryCode() {
        return getCountryCode.query();
    }
    
    public String getRegionAbbreviation() {
        return getRegionAbbreviation.query();
    }
    
    public String getFederalStateName() {
        return getFederalStateName.query();
    }
    
    public String getDistrictName() {
        return getDistrictName.query();
    }
    
    public String getPostCode() {
        return getPostCode.query();
    }
    
    public String getCityName() {
        return getCityName.query();
    }
    
    public String getCityDistrictName() {
        return getCityDistrictName.query();
    }
    
    public String getStreetName() {
        return getStreetName.query();
    }
    
    public String getCrossingName() {
        return getCrossingName.query();
    }
    
    public String getHouseNumber() {
        return getHouseNumber.query();
    }
    
    public String getPoiName() {
        return getPoiName.query();
    }
    
    /**
     * The attribute is packed as the single entry of an ArgumentList and sent to Function index
     * 12.
     */
    public String getPoiAttribute(NK_PoiAttribute attribute) {
        ArgumentList args = new ArgumentList();

        args.add(attribute);

        return getPoiAttribute.query(args);
    }
    
    /**
     * Function index 13, whose results come from BoundingBox.factory.
     */
    public NK_IBoundingBox createBoundingBox() {
        return createBoundingBox.query();
    }
    
    public NK_Coordinates getCoordinates() {
        return getCoordinates.query();
    }
    
    public NK_IObjectArray<NK_IPoiCategory> getPoiCategories() {
        return getPoiCategories.query();
    }
    
    public NK_IContentElement getContentRoot() {
        return getContentRoot.query();
    }
    
    /**
     * The base init runs first, and then the Functions are created with consecutive indices
     * starting at 0, in the order of these lines.
     */
    public void init(ClientControl c, DataInputStream in) throws IOException {
        super.init(c, in);
				
        // The index each Function receives depends only on the position of its line:
        // getCountryName gets 0, getPoiAttribute 12 and getContentRoot 16. Inserting or moving a
        // line shifts every index after it.
        int id = 0;

        getCountryName = new Function<String>(this, id++, StringFactory.factory);
        getCountryCode = new Function<String>(this, id++, StringFactory.factory);
        getRegionAbbreviation = new Function<String>(this, id++, StringFactory.factory);
        getFederalStateName = new Function<String>(this, id++, StringFactory.factory);
        getDistrictName = new Function<String>(this, id++, StringFactory.factory);
        getPostCode = new Function<String>(this, id++, StringFactory.factory);
        getCityName = new Function<String>(this, id++, StringFactory.factory);
        getCityDistrictName = new Function<String>(this, id++, StringFactory.factory);
        getStreetName = new Function<String>(this, id++, StringFactory.factory);
        getCrossingName = new Function<String>(this, id++, StringFactory.factory);
        getHouseNumber = new Function<String>(this, id++, StringFactory.factory);
        getPoiName = new Function<String>(this, id++, StringFactory.factory);
        getPoiAttribute = new Function<String>(this, id++, StringFactory.factory);
        // The first thirteen Functions all use StringFactory. From here each has its own result
        // factory: bounding box, coordinates, POI category array and content elements.
        createBoundingBox = new Function<BoundingBox>(this, id++, BoundingBox.factory);
        getCoordinates = new Function<NK_Coordinates>(this, id++, Coordinates.factory);
        getPoiCategories = new Function<ObjectArray<NK_IPoiCategory>>(this, id++, PoiCategory.arrayFactory);
        getContentRoot = new Function<ContentElement>(this, id++, ContentFactory.factory);
    }
}
