/*
 * Manages an ordered list of targets plus an optional origin through eight Functions. init assigns
 * ids 0 to 7 in this order: setOrigin, resetOrigin, getOrigin, insertTarget, shiftTarget,
 * removeTarget, getTarget, getCount. Mutating calls return their Boolean answer unboxed, and
 * lookups decode a Target through Target.factory. Arguments travel in an ArgumentList in the order
 * they are added, with the index first wherever one is taken.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ITarget;
import com.rentatec.nk.iface.NK_ITargetList;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * <p>
 * Java representation of an NK NK_ITargetList object.
 * </p>
 * <p>
 * Methods of this object are marshalled/unmarshalled between client and server
 * using the Function class.
 * </p>
 */
public class TargetList extends ObjectBase implements NK_ITargetList {

    private Function<Boolean> setOrigin;
    private Function<Boolean> resetOrigin;
    private Function<Target> getOrigin;
    private Function<Boolean> insertTarget;
    private Function<Boolean> shiftTarget;
    private Function<Boolean> removeTarget;
    private Function<Target> getTarget;
    private Function<Integer> getCount;

    public static ResultFactory<TargetList> factory = new Factory();

    @Override
    public int getClassId() {
	return InterfaceId.IF_TARGETLIST.ordinal();
    }

    @Override
    public int getObjectId() {
	return super.getObjectId();
    }

    @Override
    public boolean setOrigin(NK_ITarget origin) {
	ArgumentList arguments = new ArgumentList();
	// The origin is passed as the interface type; nothing here checks it for null or requires it
	// to be a Target.
	arguments.add(origin);

	// Unboxing the Boolean answer throws NullPointerException if the query yields null; the same
	// holds for every boolean method below.
	return setOrigin.query(arguments);
    }

    @Override
    public boolean resetOrigin() {
	return resetOrigin.query();
    }

    @Override
    public NK_ITarget getOrigin() {
	return getOrigin.query();
    }

    @Override
    public boolean insertTarget(final int index, final NK_ITarget target) {
	ArgumentList arguments = new ArgumentList();
	// The index precedes the target, so swapping these two add calls would change what the query
	// receives.
	arguments.add(index);
	arguments.add(target);

	return insertTarget.query(arguments);
    }

    @Override
    public boolean shiftTarget(final int index, final boolean towardsOrigin) {
	ArgumentList arguments = new ArgumentList();
	arguments.add(index);
	arguments.add(towardsOrigin);

	return shiftTarget.query(arguments);
    }

    @Override
    public boolean removeTarget(final int index) {
	ArgumentList arguments = new ArgumentList();
	arguments.add(index);

	return removeTarget.query(arguments);
    }

    @Override
    public NK_ITarget getTarget(final int index) {
	ArgumentList arguments = new ArgumentList();
	arguments.add(index);

	return getTarget.query(arguments);
    }

    @Override
    public int getCount() {
	// intValue() unboxes the Integer, so a null count would throw NullPointerException.
	return getCount.query().intValue();
    }

    @Override
    public void init(final ClientControl c, final DataInputStream in)
	    throws IOException {
	super.init(c, in);

	// There are no position comments here, so each Function's id is only its statement position;
	// inserting a line shifts the ids of all later Functions.
	int i = 0;

	setOrigin = new Function<Boolean>(this, i++, BooleanFactory.factory);
	resetOrigin = new Function<Boolean>(this, i++, BooleanFactory.factory);
	getOrigin = new Function<Target>(this, i++, Target.factory);

	insertTarget = new Function<Boolean>(this, i++, BooleanFactory.factory);
	shiftTarget = new Function<Boolean>(this, i++, BooleanFactory.factory);
	removeTarget = new Function<Boolean>(this, i++, BooleanFactory.factory);
	getTarget = new Function<Target>(this, i++, Target.factory);
	getCount = new Function<Integer>(this, i++, IntegerFactory.factory);
    }

    /**
     * Returns a new instance whose eight Functions stay null until init runs.
     */
    private static class Factory extends ObjectFactory<TargetList> {
	@Override
	public TargetList create() {
	    return new TargetList();
	}
    }
}
