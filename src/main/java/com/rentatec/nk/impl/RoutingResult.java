/*
 * Acts as the client-side proxy for the outcome of a route calculation. The result code is decoded
 * by an EnumFactory over NK_RoutingResultCode, and the route by Route.factory. RoutingListener
 * reads one from the stream for each finished calculation.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_IRoutingResult;
import com.rentatec.nk.iface.NK_RoutingResultCode;

import java.io.DataInputStream;
import java.io.IOException;

public class RoutingResult  extends ObjectBase implements NK_IRoutingResult {
	private Function<NK_RoutingResultCode> getResultCode;
	private Function<Route> getRoute;

	public static ResultFactory<RoutingResult> factory = new Factory();
	
	private static class Factory extends ObjectFactory<RoutingResult> {
		@Override
		public RoutingResult create() {
			return new RoutingResult();
		}
	}
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_ROUTINGRESULT.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}
	
	public NK_RoutingResultCode getResultCode() {
		return getResultCode.query();
	}
	
	/**
	 * The Route from Route.factory is handed out through the NK_IRoute interface.
	 */
	public NK_IRoute getRoute() {
		return getRoute.query();
	}

	@Override
	public void init(ClientControl c, DataInputStream in) throws IOException {
		super.init(c, in);
		
		// getResultCode takes id 0 and getRoute id 1, so swapping the lines swaps the ids.
		int id = 0;
		this.getResultCode = new Function<NK_RoutingResultCode>(this, id++, new EnumFactory<NK_RoutingResultCode>(NK_RoutingResultCode.values()));
		this.getRoute = new Function<Route>(this, id++, Route.factory);
	}	
}
