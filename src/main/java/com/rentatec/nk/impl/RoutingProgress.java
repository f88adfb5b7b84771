/*
 * Acts as the client-side proxy for a routing progress update, with two integer queries: target
 * index and progress. init binds them as functions 0 and 1. RoutingListener decodes one from the
 * event stream for each progress event.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IRoutingProgress;

import java.io.DataInputStream;
import java.io.IOException;

public class RoutingProgress extends ObjectBase implements NK_IRoutingProgress {
	private Function<Integer> getTargetIndex;
	private Function<Integer> getProgress;

	public static ResultFactory<RoutingProgress> factory = new Factory();
	
	private static class Factory extends ObjectFactory<RoutingProgress> {
		@Override
		public RoutingProgress create() {
			return new RoutingProgress();
		}
	}
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_ROUTINGPROGRESS.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}
	
	/**
	 * The Integer result is unboxed into an int.
	 */
	public int getTargetIndex() {
		return getTargetIndex.query();
	}
	
	public int getProgress() {
		return getProgress.query();
	}

	@Override
	public void init(ClientControl c, DataInputStream in) throws IOException {
		super.init(c, in);
		
		int id = 0;
		this.getTargetIndex = new Function<Integer>(this, id++, IntegerFactory.factory);
		this.getProgress = new Function<Integer>(this, id++, IntegerFactory.factory);
	}	
}
