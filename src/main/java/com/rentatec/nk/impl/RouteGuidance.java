/*
 * Acts as the client-side proxy for guidance along a route: starting and stopping it,
 * recalculating, requesting advice, and creating or releasing blockings. Each method forwards to a
 * remote function bound in init. Target lists, bounding boxes and blockings are decoded by their
 * own factories. On attach, guidance listeners are wrapped in a GuidanceListener tagged with this
 * object's unique id.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IBlocking;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_IGuidanceListener;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_IRouteGuidance;
import com.rentatec.nk.iface.NK_ITargetList;

import java.io.DataInputStream;
import java.io.IOException;

public class RouteGuidance extends ObjectBase implements NK_IRouteGuidance {
	private AttachListener attachListener;
	private DetachListener detachListener;
	private Function<Boolean> start;
	private Function<Boolean> stop;
	private Function<Boolean> recalculate;
	private Function<TargetList> createTargetList;
	private Function<BoundingBox> createBoundingBox;
	private Function<Boolean> requestAdvice;
	private Function<Blocking> createBlocking;
	private Function<Blocking> createBlockingLocation;
	private Function<Boolean> releaseBlocking;
	
	public static ResultFactory<RouteGuidance> factory = new Factory();
	
	private static class Factory extends ObjectFactory<RouteGuidance> {
		@Override
		public RouteGuidance create() {
			return new RouteGuidance();
		}
	}
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_ROUTEGUIDANCE.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public boolean attachListener(NK_IGuidanceListener listener) {
		// The wrapper pairs the caller's listener with getUniqueId(), while detach passes the raw
		// listener instead.
		return this.attachListener.query(new GuidanceListener(getUniqueId(), listener));
	}

	@Override
	public boolean detachListener(NK_IGuidanceListener listener) {
		return this.detachListener.query(listener);
	}

	@Override
	public boolean start(NK_IRoute route) {
		ArgumentList args = new ArgumentList();
		args.add(route);
		return this.start.query(args);
	}

	@Override
	public boolean stop() {
		return this.stop.query();
	}

	@Override
	public boolean recalculate() {
		return this.recalculate.query();
	}

	@Override
	public NK_ITargetList createTargetList() {
		return this.createTargetList.query();
	}

	@Override
	public NK_IBoundingBox createBoundingBox() {
		return this.createBoundingBox.query();
	}

	@Override
	public boolean requestAdvice() {
		return this.requestAdvice.query();
	}

	@Override
	public NK_IBlocking createBlocking(NK_Distance distanceAhead) {
		ArgumentList args = new ArgumentList();
		args.add(distanceAhead);
		return this.createBlocking.query(args);
	}

	@Override
	public NK_IBlocking createBlocking(NK_ILocation location) {
		ArgumentList args = new ArgumentList();
		args.add(location);
		return this.createBlockingLocation.query(args);
	}

	@Override
	public boolean releaseBlocking() {
		return this.releaseBlocking.query();
	}

	@Override
	public void init(ClientControl c, DataInputStream in) throws IOException {
		super.init(c, in);
		
		// Here the listener objects take ids 0 and 1 before the functions, whereas RouteCalculator
		// puts them at 9 and 10. Ids follow the line order, so reordering shifts them.
		int id = 0;
		this.attachListener = new AttachListener(this, id++);
		this.detachListener = new DetachListener(this, id++);
		this.start = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.stop = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.recalculate = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.createTargetList = new Function<TargetList>(this, id++, TargetList.factory);
		this.createBoundingBox = new Function<BoundingBox>(this, id++, BoundingBox.factory);
		this.requestAdvice = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.createBlocking = new Function<Blocking>(this, id++, Blocking.factory);
		this.createBlockingLocation = new Function<Blocking>(this, id++, Blocking.factory);
		this.releaseBlocking = new Function<Boolean>(this, id++, BooleanFactory.factory);
	}

}
