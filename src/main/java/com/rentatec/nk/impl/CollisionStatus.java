/*
 * Proxy reporting collision changes as three lists (new, updated and removed), each fetched by its
 * own remote function. All three share TmcCollision.arrayFactory, so each reply becomes an
 * ObjectArray of TmcCollision proxies. Only the function number (0, 1 or 2, in init order) tells
 * them apart.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ICollisionStatus;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ITmcCollision;

import java.io.DataInputStream;
import java.io.IOException;

public class CollisionStatus extends ObjectBase implements NK_ICollisionStatus {
	public static ResultFactory<CollisionStatus> factory = new Factory();
	private Function<ObjectArray<NK_ITmcCollision>> getNewCollisions;
	private Function<ObjectArray<NK_ITmcCollision>> getUpdatedCollisions;
	private Function<ObjectArray<NK_ITmcCollision>> getRemovedCollisions;
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_COLLISIONSTATUS.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public NK_IObjectArray<NK_ITmcCollision> getNewCollisions() {
		return getNewCollisions.query();
	}

	@Override
	public NK_IObjectArray<NK_ITmcCollision> getUpdatedCollisions() {
		return getUpdatedCollisions.query();
	}

	@Override
	public NK_IObjectArray<NK_ITmcCollision> getRemovedCollisions() {
		return getRemovedCollisions.query();
	}

	private static class Factory extends ObjectFactory<CollisionStatus> {
		@Override
		public CollisionStatus create() {
			return new CollisionStatus();
		}
	}

	@Override
	public void init(ClientControl c, DataInputStream in)
			throws IOException {
		super.init(c, in);
		int id = 0;
		// Because all three use the same factory, reordering these lines would silently change
		// which list each getter returns.
		getNewCollisions = new Function<ObjectArray<NK_ITmcCollision>>(this, id++, TmcCollision.arrayFactory);
		getUpdatedCollisions = new Function<ObjectArray<NK_ITmcCollision>>(this, id++, TmcCollision.arrayFactory);
		getRemovedCollisions = new Function<ObjectArray<NK_ITmcCollision>>(this, id++, TmcCollision.arrayFactory);
	}
}
