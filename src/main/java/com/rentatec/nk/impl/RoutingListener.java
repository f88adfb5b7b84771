/*
 * Adapts an NK_IRoutingListener to incoming event data. createEvent reads an event code and any
 * payload, and each event subclass calls the matching listener method when fired.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IRoutingListener;

import java.io.DataInputStream;
import java.io.IOException;

public class RoutingListener extends Listener<NK_IRoutingListener> {
	/**
	 * The event classes are inner, non-static classes, so getTargetListener can return the
	 * enclosing RoutingListener instance.
	 */
	private class CalculationStarted extends Event {
		@Override
		public void doFire() {
    		getListener().calculationStarted();
		}

		@Override
		public Listener<?> getTargetListener() {
			return RoutingListener.this;
		}
	}

	private class ProgressUpdated extends Event1<RoutingProgress> {
		public ProgressUpdated(RoutingProgress param) {
			super(param);
		}

		@Override
		public void doFire() {
    		getListener().progressUpdated(getParam());
		}

		@Override
		public Listener<?> getTargetListener() {
			return RoutingListener.this;
		}
	}

	private class CalculationFinished extends Event1<RoutingResult> {
		public CalculationFinished(RoutingResult param) {
			super(param);
		}

		@Override
		public void doFire() {
    		getListener().calculationFinished(getParam());
		}

		@Override
		public Listener<?> getTargetListener() {
			return RoutingListener.this;
		}
	}

	public RoutingListener(int uniqueId, NK_IRoutingListener listener) {
		super(uniqueId, listener);
	}

	@Override
	public Event createEvent(ClientControl c, DataInputStream in) throws IOException {
		Event event = null;
		// Code 0 has no payload. Codes 1 and 2 read a RoutingProgress or a RoutingResult from the
		// same stream, and any other code leaves event null.
		switch(in.readInt()) {
		case 0:
			event = this.new CalculationStarted();
			break;
		case 1:
			event = this.new ProgressUpdated(RoutingProgress.factory.create(c, in));
			break;
		case 2:
			event = this.new CalculationFinished(RoutingResult.factory.create(c, in));
			break;
		}
		return event;
	}
}
