package com.rentatec.navigator.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.rentatec.nk.server.Server;

/**
 * Starts the NaviKernel server in the app's process for NaviKernelConnector.
 */
public class NaviService extends Service {

	private final INaviService.Stub mBinder = new INaviService.Stub() {

		/**
		 * Loads the kernel server from the app's native library folder, the same path the
		 * connector uses; returns whether it runs.
		 */
		public boolean startNaviKernel(int mode) throws RemoteException {
			// The parent of the files directory is the app's data directory, so the path is that
			// directory plus "/lib".
			String libpath = getFilesDir().getParent() + "/lib";
			return Server.createInstance(libpath) != null;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same stub.
		return mBinder;
	}
}
