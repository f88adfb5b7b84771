/*
 * Acts as the client-side proxy for route calculation settings and jobs. Setters and getters for
 * vehicle type, route type, per-road-type preference and blockings forward through remote
 * functions. The four calculation methods return a BackgroundTask decoded by
 * BackgroundTask.factory, not a finished route. Attached listeners are wrapped in RoutingListener,
 * which turns incoming event codes into calls on the caller's NK_IRoutingListener. init binds all
 * fifteen ids and must run before any method, since the fields are null until then.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IBackgroundTask;
import com.rentatec.nk.iface.NK_IBlocking;
import com.rentatec.nk.iface.NK_IObjectIterator;
import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_IRouteCalculator;
import com.rentatec.nk.iface.NK_IRoutingListener;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_Preference;
import com.rentatec.nk.iface.NK_RoadType;
import com.rentatec.nk.iface.NK_RouteType;
import com.rentatec.nk.iface.NK_VehicleType;

import java.io.DataInputStream;
import java.io.IOException;

public class RouteCalculator extends ObjectBase implements NK_IRouteCalculator {
	private Function<Boolean> setVehicleType;
	private Function<NK_VehicleType> getVehicleType;
	private Function<Boolean> setRouteType;
	private Function<NK_RouteType> getRouteType;
	private Function<Boolean> setPreference;
	private Function<NK_Preference> getPreference;
	private Function<Boolean> addBlocking;
	private Function<Boolean> removeBlocking;
	private Function<ObjectIterator<NK_IBlocking>> getBlockings;
	/**
	 * Listener registration uses dedicated AttachListener and DetachListener objects, not a
	 * Function with a result factory.
	 */
	private AttachListener attachListener;
	private DetachListener detachListener;
	private Function<BackgroundTask> calculate;
	private Function<BackgroundTask> recalculate;
	private Function<BackgroundTask> recalculateRoute;
	private Function<BackgroundTask> calculateAlternative;
	
	public static ResultFactory<RouteCalculator> factory = new Factory();
	
	private static class Factory extends ObjectFactory<RouteCalculator> {
		@Override
		public RouteCalculator create() {
			return new RouteCalculator();
		}
	}
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_ROUTECALCULATOR.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	public boolean setVehicleType(NK_VehicleType vehicleType) {
		ArgumentList args = new ArgumentList();
		args.add(vehicleType);
		return setVehicleType.query(args);
	}

	public NK_VehicleType getVehicleType() {
		return getVehicleType.query();
	}

	public boolean setRouteType(NK_RouteType routeType) {
		ArgumentList args = new ArgumentList();
		args.add(routeType);
		return setRouteType.query(args);
	}

	public NK_RouteType getRouteType() {
		return getRouteType.query();
	}

	/**
	 * Arguments are added in the order road type, then preference.
	 */
	public boolean setPreference(NK_RoadType type, NK_Preference preference) {
		ArgumentList args = new ArgumentList();
		args.add(type);
		args.add(preference);
		return setPreference.query(args);
	}

	public NK_Preference getPreference(NK_RoadType type) {
		ArgumentList args = new ArgumentList();
		args.add(type);
		return getPreference.query(args);
	}

	public boolean addBlocking(NK_IBlocking blocking) {
		ArgumentList args = new ArgumentList();
		args.add(blocking);
		return addBlocking.query(args);
	}

	public boolean removeBlocking(NK_IBlocking blocking) {
		ArgumentList args = new ArgumentList();
		args.add(blocking);
		return removeBlocking.query(args);
	}

	/**
	 * Blocking.iteratorFactory decodes the result into an iterator over NK_IBlocking, not a single
	 * object.
	 */
	public NK_IObjectIterator<NK_IBlocking> getBlockings() {
		return getBlockings.query();
	}

	@Override
	public boolean attachListener(NK_IRoutingListener listener) {
		// The caller's listener is wrapped, together with this object's unique id, in a new
		// RoutingListener that decodes events and dispatches them to it.
		return this.attachListener.query(new RoutingListener(getUniqueId(), listener));
	}

	@Override
	public boolean detachListener(NK_IRoutingListener listener) {
		// Detaching passes the caller's own listener, not a RoutingListener wrapper like the one
		// attach created.
		return this.detachListener.query(listener);
	}

	@Override
	public NK_IBackgroundTask calculate(NK_ITargetList targets) {
		ArgumentList args = new ArgumentList();
		args.add(targets);
		return calculate.query(args);
	}

	@Override
	public NK_IBackgroundTask recalculate(NK_ITargetList targets) {
		ArgumentList args = new ArgumentList();
		args.add(targets);
		return recalculate.query(args);
	}

	/**
	 * This overload goes through recalculateRoute, id 13, not the recalculate function with id 12.
	 * The route is added before the targets.
	 */
	@Override
	public NK_IBackgroundTask recalculate(NK_IRoute route, NK_ITargetList targets) {
		ArgumentList args = new ArgumentList();
		args.add(route);
		args.add(targets);
		return this.recalculateRoute.query(args);
	}

	@Override
	public NK_IBackgroundTask calculateAlternative(NK_IRoute jamRoute) {
		ArgumentList args = new ArgumentList();
		args.add(jamRoute);
		return calculateAlternative.query(args);
	}

	@Override
	public void init(ClientControl c, DataInputStream in) throws IOException {
		super.init(c, in);
		
		// Ids run from 0 in declaration order, for example setVehicleType 0, attachListener 9,
		// detachListener 10, calculate 11 and calculateAlternative 14. The listener objects take
		// ids from the same counter, so moving any line renumbers all later ones.
		int id = 0;
		this.setVehicleType = new Function<Boolean>(this, id++, BooleanFactory.factory);
		// Each enum getter gets its own EnumFactory, built from that enum's values().
		this.getVehicleType = new Function<NK_VehicleType>(this, id++, new EnumFactory<NK_VehicleType>(NK_VehicleType.values()));
		this.setRouteType = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.getRouteType = new Function<NK_RouteType>(this, id++, new EnumFactory<NK_RouteType>(NK_RouteType.values()));
		this.setPreference = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.getPreference = new Function<NK_Preference>(this, id++, new EnumFactory<NK_Preference>(NK_Preference.values()));
		this.addBlocking = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.removeBlocking = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.getBlockings = new Function<ObjectIterator<NK_IBlocking>>(this, id++, Blocking.iteratorFactory);
		this.attachListener = new AttachListener(this, id++);
		this.detachListener = new DetachListener(this, id++);
		this.calculate = new Function<BackgroundTask>(this, id++, BackgroundTask.factory);
		this.recalculate = new Function<BackgroundTask>(this, id++, BackgroundTask.factory);
		this.recalculateRoute = new Function<BackgroundTask>(this, id++, BackgroundTask.factory);
		this.calculateAlternative = new Function<BackgroundTask>(this, id++, BackgroundTask.factory);
	}
}
