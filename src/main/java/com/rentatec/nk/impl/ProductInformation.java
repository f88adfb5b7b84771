/*
 * Exposes product and map metadata as a client-side object. init binds eight remote functions in a
 * fixed sequence: seven string accessors and one boolean feature check. Every public method then
 * just forwards to its function. The function fields stay null until init runs, so no accessor
 * works before it.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IProductInformation;

import java.io.DataInputStream;
import java.io.IOException;

public class ProductInformation extends ObjectBase implements NK_IProductInformation {
	private Function<String> getNaviKernelVersion;
	private Function<String> getBuildNumber;
	private Function<String> getChangelist;
	private Function<String> getBuildTime;
	private Function<String> getMapVersion;
	private Function<String> getMapSupplier;
	private Function<String> getMapRelease;
	private Function<Boolean> supports;

	/**
	 * Factory.create only returns a blank instance with no functions bound.
	 */
	public static ResultFactory<ProductInformation> factory = new Factory();
	
	private static class Factory extends ObjectFactory<ProductInformation> {
		@Override
		public ProductInformation create() {
			return new ProductInformation();
		}
	}
	
	@Override
	public int getClassId() {
		// The class id is the ordinal of the InterfaceId constant, so reordering that enum changes
		// the number reported here.
		return InterfaceId.IF_PRODUCTINFORMATION.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}
	
	/**
	 * The seven string getters read through get() rather than query(), on functions that init
	 * initiated right after creating them.
	 */
	public String getNaviKernelVersion() {
		return getNaviKernelVersion.get();
	}	

	public String getBuildNumber() {
		return getBuildNumber.get();
	}	

	public String getChangelist() {
		return getChangelist.get();
	}	

	public String getBuildTime() {
		return getBuildTime.get();
	}

	public String getMapVersion() {
		return getMapVersion.get();
	}	

	public String getMapSupplier() {
		return getMapSupplier.get();
	}	

	public String getMapRelease() {
		return getMapRelease.get();
	}	

	@Override
	public boolean supports(String feature) {
		ArgumentList args = new ArgumentList();
		args.add(feature);
		return supports.query(args);
	}

	@Override
	public void init(ClientControl c, DataInputStream in) throws IOException {
		super.init(c, in);
		
		// Ids count up from 0 in declaration order: getNaviKernelVersion is 0, getMapRelease 6 and
		// supports 7. Moving or inserting a line shifts every later id.
		int id = 0;
		this.getNaviKernelVersion = new Function<String>(this, id++, StringFactory.factory);
		this.getNaviKernelVersion.initiate();
		this.getBuildNumber = new Function<String>(this, id++, StringFactory.factory);
		this.getBuildNumber.initiate();
		this.getChangelist = new Function<String>(this, id++, StringFactory.factory);
		this.getChangelist.initiate();
		this.getBuildTime = new Function<String>(this, id++, StringFactory.factory);
		this.getBuildTime.initiate();
		this.getMapVersion = new Function<String>(this, id++, StringFactory.factory);
		this.getMapVersion.initiate();
		this.getMapSupplier = new Function<String>(this, id++, StringFactory.factory);
		this.getMapSupplier.initiate();
		this.getMapRelease = new Function<String>(this, id++, StringFactory.factory);
		this.getMapRelease.initiate();
		// Unlike the seven string functions above, supports gets no initiate() call and is only
		// used through query(args).
		this.supports = new Function<Boolean>(this, id++, BooleanFactory.factory);
	}

}
