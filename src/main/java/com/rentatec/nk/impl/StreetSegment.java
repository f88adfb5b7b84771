/*
 * Describes a street segment through seven queries: five strings, an urban flag and a speed limit.
 * init creates one Function per query with ids 0 to 6 in statement order. Each Function is paired
 * with the factory that decodes its answer: StringFactory for the text values, BooleanFactory for
 * the flag, and SpeedLimit.factory for the limit, which is itself an object with its own queries.
 * Every accessor depends on init having run first.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ISpeedLimit;
import com.rentatec.nk.iface.NK_IStreetSegment;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * <p>
 * Implementation of an NK_IStreetSegment.
 * </p>
 */
public class StreetSegment extends ObjectBase implements NK_IStreetSegment {

    private Function<String> getCountryCode;
    private Function<String> getRegionAbbreviation;
    private Function<String> getStreetName;
    private Function<String> getRoadNumber;
    private Function<String> getCityName;
    private Function<Boolean> isUrban;
    private Function<SpeedLimit> getSpeedLimit;

    public static ResultFactory<StreetSegment> factory = new Factory();

    public int getClassId() {
        return InterfaceId.IF_STREETSEGMENT.ordinal();
    }

    public int getObjectId() {
	return super.getObjectId();
    }

    public String getCountryCode() {
	return getCountryCode.query();
    }

    public String getRegionAbbreviation() {
	return getRegionAbbreviation.query();
    }

    public String getStreetName() {
	return getStreetName.query();
    }

    public String getRoadNumber() {
	return getRoadNumber.query();
    }

    public String getCityName() {
	return getCityName.query();
    }

    /**
     * The Boolean from query() is unboxed to boolean, so a null result would throw
     * NullPointerException.
     */
    public boolean isUrban() {
	return isUrban.query();
    }

    /**
     * considerSpecial is the only argument and is packed into an ArgumentList before the query;
     * every other accessor here queries with no arguments.
     */
    public NK_ISpeedLimit getSpeedLimit(boolean considerSpecial) {
	ArgumentList params = new ArgumentList();
	params.add(considerSpecial);
	return getSpeedLimit.query(params);
    }

    public void init(ClientControl c, DataInputStream in) throws IOException {
	super.init(c, in);

	// Ids run 0 to 6 in statement order, so reordering or inserting a line changes which position
	// each accessor queries.
	int id = 0;

	// Position 0: getCountryCode[0]
	getCountryCode = new Function<String>(this, id++,
		StringFactory.factory);

	// Position 1: getRegionAbbreviation[1]
	getRegionAbbreviation = new Function<String>(this, id++,
		StringFactory.factory);

	// Position 2: getStreetName[2]
	getStreetName = new Function<String>(this, id++,
		StringFactory.factory);

	// Position 3: getRoadNumber[3]
	getRoadNumber = new Function<String>(this, id++,
		StringFactory.factory);

	// Position 4: getCityName[4]
	getCityName = new Function<String>(this, id++,
		StringFactory.factory);

	// Position 5: isUrban[5]
	isUrban = new Function<Boolean>(this, id++,
		BooleanFactory.factory);

	// Position 6: getSpeedLimit[6]
	getSpeedLimit = new Function<SpeedLimit>(this, id++,
		SpeedLimit.factory);
    }

    private static class Factory extends ObjectFactory<StreetSegment> {
	public StreetSegment create() {
	    return new StreetSegment();
	}
    }
}
