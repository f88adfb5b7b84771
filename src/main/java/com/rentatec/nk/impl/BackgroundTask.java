/*
 * Client-side proxy for a background task. Each public operation forwards to one of three remote
 * functions created in init and returns the boolean reply. The timed wait sends its timeout as the
 * single argument.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IBackgroundTask;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Implementation of {@link com.rentatec.nk.iface.NK_IBackgroundTask NK_IBackgroundTask}.
 */
public class BackgroundTask extends ObjectBase implements NK_IBackgroundTask {
	private Function<Boolean> abort;
	private Function<Boolean> waitForCompletion;
	private Function<Boolean> waitForCompletionTimeout;
	/**
	 * Shared factory that supplies blank BackgroundTask objects; their functions are bound only
	 * when init runs with the client and the stream.
	 */
	public static ResultFactory<BackgroundTask> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_BACKGROUNDTASK.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public boolean abort() {
		return abort.query();
	}

	@Override
	public boolean waitForCompletion() {
		return waitForCompletion.query();
	}

	@Override
	public boolean waitForCompletion(int timeout) {
		ArgumentList args = new ArgumentList();
		args.add(timeout);
		return waitForCompletionTimeout.query(args);
	}
	
	private static class Factory extends ObjectFactory<BackgroundTask> {
		@Override
		public BackgroundTask create() {
			return new BackgroundTask();
		}
	}

	@Override
	public void init(ClientControl c, DataInputStream in)
			throws IOException {
		super.init(c, in);
		// Functions are numbered from 0 in creation order: abort is 0, waitForCompletion 1 and the
		// timed wait 2. Reordering these lines changes which number each operation is bound to.
		int id = 0;
		abort = new Function<Boolean>(this, id++, BooleanFactory.factory);
		waitForCompletion = new Function<Boolean>(this, id++, BooleanFactory.factory);
		waitForCompletionTimeout = new Function<Boolean>(this, id++, BooleanFactory.factory);
	}
}
