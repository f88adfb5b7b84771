/*
 * Loads the NaviKernel once per process on a worker thread and hands the instance to registered
 * listeners. A caller sets the application context first and then registers a listener. The first
 * registration while closed starts NaviKernelInitThread, which binds NaviService, waits for it to
 * start the kernel, builds the local factory, installs the config and data files from raw
 * resources, and creates the kernel. A shared status, guarded by its own lock, decides whether a
 * new listener starts a load, is queued, or is called back at once. On success the queued
 * listeners get onNKConnected; a failed load gives them onNKConnectionFailed with an error code.
 * fetchRegistrationCode runs the same thread with an ID-only config name, so a registration
 * failure delivers its code instead of an error.
 */
package com.rentatec.navigator.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.Constants;
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.navigator.service.INaviService;
import com.rentatec.navigator.service.NaviService;
import com.rentatec.nk.iface.NK_Factory;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_LogLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NaviKernelConnector
{
    private static final String   TAG = "NaviKernelConnector";
    private static final String   NAVICONFIG = "NaviKernelConf.ini";

    private static final int NK_CLOSED   = 0; // NaviKernel is disconnected from the system
    private static final int NK_LOADING  = 1; // NaviKernel is in the process of loading
    private static final int NK_RUNNING  = 2; // NaviKernel is running and available

    // NaviKernel instance
    private static NK_INaviKernel mNaviKernel = null;
    /**
     * Read and written only under mNaviKernelStatusLock. It moves from CLOSED to LOADING in
     * registerNKConnectListener, to RUNNING once a kernel is created, and back to CLOSED on a
     * failure or after a registration code is delivered.
     */
    private static int mNaviKernelStatus = NK_CLOSED;
    private static final Object mNaviKernelStatusLock = new Object();

    /**
     * Must be set through setApplicationContext before any load starts, because the init thread
     * and every file helper below reach preferences, resources and the files directory through it.
     */
    private static Context mCtxt;
    /**
     * Non-null only while a registration code fetch is pending. It switches getConfigName to the
     * ID-only name and makes a RegistrationException deliver the code instead of a failure.
     */
    private static RegistrationCodeListener sRegistrationCodeListener;

	/**
	 * Listeners stay here after success or failure until they are unregistered. A listener
	 * registered while RUNNING is called back directly and never added. Being an ArrayList, the
	 * list calls a listener added twice two times.
	 */
	private static ArrayList<INaviKernelConnectorListener> mListeners = new ArrayList<INaviKernelConnectorListener>();
	
    public interface INaviKernelConnectorListener 
	{	
	    /**
	     * Codes passed to onNKConnectionFailed: 1 when NaviService could not start the kernel, 2
	     * on a RegistrationException with no pending code fetch, 3 and 4 on missing data or maps,
	     * and 5 on any other factory exception.
	     */
	    public static int ERROR_START_NK_FAILED = 1;
	    public static int ERROR_NOT_ACTIVATED = 2;
	    public static int ERROR_LACKING_DATA = 3;
	    public static int ERROR_LACKING_MAP = 4;
	    public static int ERROR_UNKNOWN = 5;
		
		public void onNKLoading();
        public void onNKConnected(NK_INaviKernel naviKernel);
        public void onNKConnectionFailed(int errorcode);
	}

	public static void setApplicationContext(Context ctxt)
	{
	    mCtxt = ctxt;
	}
	
    /**
     * The whole switch holds the status lock, so two callers racing in the CLOSED state start only
     * one init thread; the second one sees LOADING and is queued.
     */
    public static void registerNKConnectListener(INaviKernelConnectorListener onConnectListener) 
	{
        synchronized (mNaviKernelStatusLock) {
	        switch (mNaviKernelStatus) {
    	        case NK_CLOSED:
    	            synchronized (mListeners) {
                        mListeners.add(onConnectListener);
    	            }
    	            onConnectListener.onNKLoading();
        	        new NaviKernelInitThread().start();
        	        mNaviKernelStatus = NK_LOADING;
        	        break;	        
    	        case NK_LOADING:
    	            onConnectListener.onNKLoading();
    	            synchronized (mListeners) {
    	                mListeners.add(onConnectListener);
    	            }
    	            break;
    	        case NK_RUNNING:
                    // A running kernel is handed over at once and the listener is not stored, so
                    // it receives no later failure callbacks.
                    onConnectListener.onNKConnected(mNaviKernel);
    	            break;
    	    }    
        }
	}
	
	/**
	 * Starts an init thread without checking or setting the status, so it can run beside a normal
	 * load. The status changes only when the kernel is created, a load fails, or the code is
	 * delivered.
	 */
	public static void fetchRegistrationCode(RegistrationCodeListener listener)
	{
	    sRegistrationCodeListener = listener;
        new NaviKernelInitThread().start();
	}

	
	public static void unregisterNKConnectListener(INaviKernelConnectorListener onConnectListener) 
	{
	    synchronized (mListeners) {
	        mListeners.remove(onConnectListener);
	    }
	}
	
 	/**
 	 * A one-shot thread for each load attempt. The ServiceConnection callback and run() pass the
 	 * service start result to each other through mServerOpenStatus, guarded by
 	 * mServerOpenStatusLock.
 	 */
 	private static class NaviKernelInitThread extends Thread 
 	{
		static final int OPEN_ONGOING = 0;
		static final int OPEN_SUCCEED = 1;
		static final int OPEN_FAILED = 2;
		
		private INaviService mService;
		private int mServerOpenStatus = OPEN_ONGOING;
		private final Object mServerOpenStatusLock = new Object();
		private final ServiceConnection mConn = new ServiceConnection() {
			@Override
            public void onServiceDisconnected(ComponentName name) {
                // Only drops the binder; the status and any kernel already created are left
                // unchanged.
                mService = null;
            }

			@Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Android delivers this callback on the main thread while run() waits on a worker
                // thread, so that wait cannot block the delivery. The status is set and notify is
                // called inside the same lock the waiter uses, so the wake-up cannot be missed.
                mService = INaviService.Stub.asInterface(service);
                synchronized (mServerOpenStatusLock) {
                    try {
                        if (mService.startNaviKernel(0)) {
                            mServerOpenStatus = OPEN_SUCCEED;
                        } else {
                            mServerOpenStatus = OPEN_FAILED;
                        }
                    } catch (RemoteException e) {
                        Log.e(TAG, "Failed to start NaviKernel", e);
						mServerOpenStatus = OPEN_FAILED;
                    }
					mServerOpenStatusLock.notify();
                }
            }
		};

 		/**
 		 * Runs the load steps in order: bind the service and create the factory only once per
 		 * process, install the files and create the kernel, start optional debug logging, then
 		 * mark RUNNING and notify the listeners.
 		 */
 		@Override
 		public void run()
 		{
 		    // Get the logging params, if requested
 		    SharedPreferences prefs = mCtxt.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
 		  	boolean logenabled = prefs.getBoolean("log_recording_enabled", false);
 		  	String logname = prefs.getString("log_filename", "");
 		  	
 		    // Create the factory instance, for local operations
		    if (sFactory == null) {
                // Start the NaviService and wait until it has tried to start the NaviKernel
                Intent intent = new Intent(mCtxt, NaviService.class);
                mCtxt.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
                synchronized (mServerOpenStatusLock) {
                    // The loop re-checks the status, so a spurious wake-up or a notify sent before
                    // the wait starts is handled. An interrupt returns without notifying listeners
                    // or changing the status.
                    while (mServerOpenStatus == OPEN_ONGOING) {
                        try {
                            mServerOpenStatusLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                // Read outside the lock, but only after the loop has seen a final value under it.
                if (mServerOpenStatus == OPEN_FAILED) {
        			notifyConnectFailure(INaviKernelConnectorListener.ERROR_START_NK_FAILED);    
                    return;
                }

                // Native libraries are looked up in the lib folder beside the files directory; for
                // example, a files directory of /data/data/app/files gives /data/data/app/lib.
                String libpath = mCtxt.getFilesDir().getParent() + "/lib";
		        // sFactory is set only after a successful service start, so a later thread skips
		        // binding and reuses it.
		        sFactory = NK_Factory.createLocalInstance(libpath);
		    }
		    
		    try {
		        // getConfigName installs the config and data files first, so they exist on disk
		        // before the factory opens them.
		        String naviconfig = getConfigName();
		    	mNaviKernel = sFactory.createNaviKernel(naviconfig);
            } catch (NK_Factory.RegistrationException ex) {
            	// A pending code fetch takes the code and resets the status to CLOSED without
            	// telling listeners. A later registration can then start a fresh load with the
            	// full config name.
            	if (sRegistrationCodeListener != null) {
                	sRegistrationCodeListener.onRegistrationCodeFound(ex.getRC());
                	sRegistrationCodeListener = null;
	                synchronized (mNaviKernelStatusLock) {
	                    mNaviKernelStatus = NK_CLOSED;
	                }
	                return;
            	}
            	
				notifyConnectFailure(INaviKernelConnectorListener.ERROR_NOT_ACTIVATED);    
				return;
            } catch (NK_Factory.LackingDataException ex) {
				notifyConnectFailure(INaviKernelConnectorListener.ERROR_LACKING_DATA);    
				return;
            } catch (NK_Factory.LackingMapsException ex) {
				notifyConnectFailure(INaviKernelConnectorListener.ERROR_LACKING_MAP);    
				return; 
        	} catch (NK_Factory.GenericException ex) { // Catch any other exceptions
				Log.e(TAG, "Load NK failed", ex);
				notifyConnectFailure(INaviKernelConnectorListener.ERROR_UNKNOWN);    
				return;
            }
              
          	// Enable logging if requested
            if (logenabled) {
          		// The app's log is recorded beside the kernel's, in the same folder.
          		Logger.startRecording(mCtxt);
          		// The kernel log goes into Constants.LOG_PATH, named after the stored log name;
          		// for example, trip becomes LOG_PATH/trip.nk.log.
          		String logfile = Constants.LOG_PATH + "/" + logname + ".nk.log";
				mNaviKernel.getDiagnostics().startLogging(NK_LogLevel.LEVEL_DEBUG, logfile);
            }
          	
			// The status turns RUNNING before the listeners are told, so one registered from now on
			// is called back at once instead of being queued after this loop.
 		    synchronized (mNaviKernelStatusLock) {
                mNaviKernelStatus = NK_RUNNING;
	        }
			synchronized (mListeners) {
	            // Iterating a copy lets a listener unregister itself from inside the callback. The
	            // lock is reentrant, so that remove does not block, and the copy avoids a
	            // ConcurrentModificationException.
	            for (INaviKernelConnectorListener listener : new ArrayList<INaviKernelConnectorListener>(mListeners)) {
    	            listener.onNKConnected(mNaviKernel);
        	    }
	        }
 		}

		/**
		 * Listeners are called before the status returns to CLOSED, so a registration made from
		 * inside a callback still sees LOADING and is only queued.
		 */
		private void notifyConnectFailure(int errorcode) {
			// A failed registration code fetch ends too, so a later load takes its own config name.
			sRegistrationCodeListener = null;
			synchronized (mListeners) {
	            for (INaviKernelConnectorListener listener : new ArrayList<INaviKernelConnectorListener>(mListeners)) {
    	            listener.onNKConnectionFailed(errorcode);
        	    }
	        }
 		    synchronized (mNaviKernelStatusLock) {
                mNaviKernelStatus = NK_CLOSED;
	        }
		}

        private String getConfigName()
        {
            // Installs the config file before the data files; its path is the base of every
            // returned name.
            final String configFile = getNaviKernelConf();
            check_2_6_DataFiles();
            
          	// Find configuration filename
            NaviApp app = (NaviApp)mCtxt.getApplicationContext();
            // Three name forms, shown with ID 42 and activation code 7: during a code fetch
            // .../NaviKernelConf.ini?ID=42, for debug or trial builds the bare path, and otherwise
            // .../NaviKernelConf.ini?ID=42&AC=7.
            if (sRegistrationCodeListener != null) {
                return configFile + "?ID=" + app.getImei();
            } else if (app.isDebugVersion() || app.isTrialVersion()) {
                return configFile;
            } else {
                return configFile + "?ID=" + app.getImei() +  "&AC=" + app.getActivationCode();
            }
        }
    }

     private static void check_2_6_DataFiles()
 	{
 	    // Parallel arrays: index i pairs a raw resource with its target file name, so both arrays
 	    // must keep the same length and order.
 	    final int[] rawFilesIDs = { R.raw.advisor,  R.raw.draw_settings, R.raw.navi_kernel };
 	    final String[] filesNames = { "Advisor.nfs", "DrawSettings.nfs", "NaviKernel.nfs" };
 	    
 	    for (int i = 0; i < rawFilesIDs.length; i++) {
 	        writeRawFileToFileSystem(rawFilesIDs[i], filesNames[i]);
 	    }
 	    
       	checkSpeedCamsFiles();
 	}
 	
     private static void checkSpeedCamsFiles()
 	{
 		// check SpeedCams support
 		boolean uninstalled = mCtxt.getSharedPreferences("install_preferences", Context.MODE_PRIVATE).getBoolean("speed_cams_uninstalled", false);
 		
 		if (!uninstalled) {
         	writeRawFileToFileSystem(R.raw.all_poiwarner_eu, "all_poiwarner_eu.pom");
        		writeRawFileToFileSystem(R.raw.poiwarner_eu, "poiwarner_eu.nfs");
     		} else {
	     		// Constants.SPEED_CAMS_FILES_PATHS holds several paths separated by '#', and each
	     		// one is deleted if present.
	     		String[] pathsArray = Constants.SPEED_CAMS_FILES_PATHS.split("#");
		 		for(String path: pathsArray) {
		 			File file = new File(path);
		 			if (file.exists()) {
		 				file.delete();
		 			}
		 		}
	 	}
 	}	
 
     private static void writeRawFileToFileSystem(int rawID, String fileName)
 	{
         final File file = new File(mCtxt.getFilesDir() + File.separator + fileName);
 		// An existing file is never overwritten, so a changed raw resource reaches only installs
 		// that lack the file. The config file goes through the version check in getNaviKernelConf
 		// instead.
 		if (file.exists()) return;
 
         FileOutputStream out;
 		try {
 	        out = mCtxt.openFileOutput(fileName, Context.MODE_PRIVATE);
 	        InputStream in = mCtxt.getResources().openRawResource(rawID);
 	        byte[] buffer = new byte[1024];
 	        int size;
 	        try {
 				// Copies in 1024-byte chunks; read returns -1 at the end of the resource, which
 				// ends the loop.
 				while ( (size = in.read(buffer)) > 0)
 				{
 				    out.write(buffer, 0, size);
 				}
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
 			try {
 	            out.close();
 	        } catch (IOException e) {
 	            e.printStackTrace();
 	        }
             try {
                 in.close();
             } catch (IOException e) {
                 e.printStackTrace();
             }
         } catch (FileNotFoundException e) {
             e.printStackTrace();
         }
 	}
 	
 	/**
 	 * Copies the NaviKernelConf.ini file to the application files directory, if the installed copy
 	 * is missing or outdated, and returns the absolute file path.
 	 *
 	 * @return the absolute file name of the NaviKernelConf.ini file, or null on failure
 	 */
 	private static String getNaviKernelConf()
 	{
 	    String pkg_version = null;
 	    String ins_version = null;
 	    boolean ret = true;
 	    
		InputStream in = mCtxt.getResources().openRawResource(R.raw.navikernelconf);
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr, 256);
 	   
		try {
			// Only the first line of the packaged config is read; it serves as the version marker
			// compared with the installed copy.
			pkg_version = br.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
  			br.close();
  		} catch (IOException e)
  		{
  		}
  		
		// An empty packaged resource gives a null first line, and the method returns null without
		// touching the installed file.
		if (pkg_version == null) {
		    return null;
		}
		Log.d(TAG, NAVICONFIG + " pkg_version = " + pkg_version);
		
		try {
	        // A missing installed file leaves ins_version null, which forces the copy below.
	        FileInputStream in1 = mCtxt.openFileInput(NAVICONFIG);
	        InputStreamReader isr1 = new InputStreamReader(in1);
	        BufferedReader br1 = new BufferedReader(isr1, 256);
			try {
				ins_version = br1.readLine();
			} catch (IOException e) {
			}
  			try {
	  			br1.close();
			} catch (IOException e) {
			}
		} catch (FileNotFoundException e) {
      	}
  	    
		Log.d(TAG, NAVICONFIG + " ins_version = " + ins_version);
  		
  		// Any difference in the first line triggers a full rewrite, for example a packaged version
  		// 3 against an installed version 2. The comparison is plain equality, so an older packaged
  		// line also rewrites.
  		if (ins_version == null || !ins_version.equals(pkg_version)) 
  		{
  			Log.i(TAG, "Updating " + NAVICONFIG);
  		    mCtxt.deleteFile(NAVICONFIG);
  		    
    		// Write new file
            FileOutputStream out;
    		try {
    	        out = mCtxt.openFileOutput(NAVICONFIG, Context.MODE_PRIVATE);
    	        in = mCtxt.getResources().openRawResource(R.raw.navikernelconf);
    	        byte[] buffer = new byte[1024];
    	        int size;
    	        try {
    				while ( (size = in.read(buffer)) > 0)
    				{
    				    out.write(buffer, 0, size);
    				}
    			} catch (IOException e) {
    				e.printStackTrace();
    				ret = false;
    			}
    			try {
    	            out.close();
    	        } catch (IOException e) {
    	            e.printStackTrace();
    	            ret = false;
    	        }
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ret = false;
            }
  		} else {
  		    Log.d(TAG, NAVICONFIG + " is up-to-date");
  		}
  		// ret turns false only when opening, writing or closing the output failed; a file that is
  		// already up to date returns its path directly.
  		return ret ? mCtxt.getFilesDir() + File.separator + NAVICONFIG : null;
 	}
 	
	/**
	 * Shared by every init thread. It is set once after the first successful service start and
	 * kept for the life of the process.
	 */
	private static NK_Factory sFactory = null;
}
