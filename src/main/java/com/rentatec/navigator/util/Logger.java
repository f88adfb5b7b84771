/*
 * Records the device log to a file by launching a logcat process when the debug preferences enable
 * it, and ends the recording by destroying that process. startRecording keeps the process in a
 * static field that stopRecording later reads, so the two are meant to be called in that order.
 * flush separately clears the logcat buffer and waits for the clear to finish.
 */
package com.rentatec.navigator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rentatec.navigator.hmi.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Logger {
	protected static final String TAG = "Logger";
	/**
	 * Logcat process started by startRecording; null while no recording runs.
	 */
	static Process sLogcatProcess = null;

	
	/**
	 * Start logging to file
	 * @param _ctxt Context
	 */
	public static void startRecording(Context _ctxt) {
		SharedPreferences settings = _ctxt.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
		boolean isEnabled = settings.getBoolean("log_recording_enabled", false);
		// A missing preference counts as disabled, so nothing starts by default.
		if(isEnabled) {
			String filename = settings.getString("log_filename", null);
			String verbosity = settings.getString("log_verbosity", "D"); //V,D,I,W,E,F,S
			if(filename != null) {
				filename = getFilepath(filename);
				File logpath = new File(Constants.LOG_PATH);
				// mkdirs also returns false when the directory already exists, so this error can
				// be logged even though recording goes on.
				if (!logpath.mkdirs()) {
					Log.e(TAG, "failed to mkdirs: " + logpath.getName());
				}
				{
					// The kernel logger switch is written only if present; write errors are
					// ignored and logcat is still started.
					File proc_logger_enable = new File("/sys/kernel/logger/log_main/enable");
					if(proc_logger_enable.exists()) {
						try
						{
							FileOutputStream procLoggerEnable_out = new FileOutputStream(proc_logger_enable);
							procLoggerEnable_out.write( '1' );
							procLoggerEnable_out.close();
						} catch(IOException e)
						{}
					}
				}
				{
					File proc_logger_priority = new File("/sys/kernel/logger/log_main/priority");
					if(proc_logger_priority.exists()) {
						try
						{
							FileOutputStream procLoggerPriority_out = new FileOutputStream(proc_logger_priority);
							procLoggerPriority_out.write( '2' );
							procLoggerPriority_out.close();
						} catch(IOException e)
						{}
					}
				}
				// Example: verbosity "D" gives the filter "*:D", which keeps messages of debug
				// level and above from every tag.
				String[] start_logging_cmd = {"/system/bin/logcat", "-f", filename, "-v", "threadtime", "*:" + verbosity};
				try {
					sLogcatProcess = Runtime.getRuntime().exec(start_logging_cmd);
				} catch(IOException _e) {
					_e.printStackTrace();
				}
			}
		}
	}
	
    public static void flush() {
    	String[] FLUSH_CMD = {"/system/bin/logcat", "-c"};
    	Process	clearLog;
    	try {
    		clearLog = Runtime.getRuntime().exec(FLUSH_CMD);
    		// Blocks the caller until logcat has cleared the buffer; launch errors and
    		// interruption are silently ignored.
    		clearLog.waitFor();
    	} catch (InterruptedException e) {
    	} catch (IOException e) {
    	}
    }
	
	/**
	 * Stop logging to file
	 */
	public static void stopRecording() {
		// With no running process this does nothing; clearing the field makes a repeated call a
		// no-op.
		if(sLogcatProcess != null) {
			sLogcatProcess.destroy();
			sLogcatProcess = null;
		}
	}
	
	private static String getFilepath(String _file) {
		// Example: for "trip" it tries trip.logcat.log, then trip_1.logcat.log, trip_2.logcat.log,
		// and returns the first path not on disk.
		String myFilename = Constants.LOG_PATH + File.separator + _file + ".logcat.log";
		int incr = 1;
		while(new File(myFilename).exists()) {
			myFilename = Constants.LOG_PATH + File.separator + _file + "_" + incr++ + ".logcat.log";
		}
		
		return myFilename;
	}
}
