/*
 * Proxy for per-country driving information. It covers the speed limit by category, the
 * drink-drive limit, whether items such as a safety vest, daytime running lights, fire
 * extinguisher, tow rope and replacement bulb apply, and extra text. Each getter forwards to its
 * own remote function; only getSpeedLimit sends an argument, the category.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ICountryInfo;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_SpeedCategory;

import java.io.DataInputStream;
import java.io.IOException;

public class CountryInfo extends ObjectBase implements NK_ICountryInfo {
	public static ResultFactory<CountryInfo> factory = new Factory();
	private Function<NK_Speed> getSpeedLimit;
	private Function<Float> getDrinkDriveLimit;
	private Function<Boolean> safetyVest;
	private Function<Boolean> daytimeRunningLights;
	private Function<Boolean> fireExtinguisher;
	private Function<Boolean> towRope;
	private Function<Boolean> replacementBulb;
	private Function<String> getAdditionalText;
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_COUNTRYINFO.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	public NK_Speed getSpeedLimit(NK_SpeedCategory category) {
		ArgumentList args = new ArgumentList();
		// The category is the only argument, and Speed.factory turns the reply into an NK_Speed.
		args.add(category);
		return getSpeedLimit.query(args);
	}
	
	public float getDrinkDriveLimit() {
		return getDrinkDriveLimit.query();
	}
	
	public boolean safetyVest() {
		return safetyVest.query();
	}

	public boolean daytimeRunningLights() {
		return daytimeRunningLights.query();
	}
	
	public boolean fireExtinguisher() {
		return fireExtinguisher.query();
	}
	
	public boolean towRope() {
		return towRope.query();
	}
	
	public boolean replacementBulb() {
		return replacementBulb.query();
	}

	@Override
	public String getAdditionalText() {
		return getAdditionalText.query();
	}

	private static class Factory extends ObjectFactory<CountryInfo> {
		@Override
		public CountryInfo create() {
			return new CountryInfo();
		}
	}

	@Override
	public void init(ClientControl c, DataInputStream in)
			throws IOException {
		super.init(c, in);
		// Numbering follows creation order, from 0 for getSpeedLimit to 7 for getAdditionalText.
		// The five boolean items share one factory, so only this order keeps them apart.
		int id = 0;
		getSpeedLimit = new Function<NK_Speed>(this, id++, Speed.factory);
		getDrinkDriveLimit = new Function<Float>(this, id++, FloatFactory.factory);
		safetyVest = new Function<Boolean>(this, id++, BooleanFactory.factory);
		daytimeRunningLights = new Function<Boolean>(this, id++, BooleanFactory.factory);
		fireExtinguisher = new Function<Boolean>(this, id++, BooleanFactory.factory);
		towRope = new Function<Boolean>(this, id++, BooleanFactory.factory);
		replacementBulb = new Function<Boolean>(this, id++, BooleanFactory.factory);
		getAdditionalText = new Function<String>(this, id++, StringFactory.factory);
	}
}
