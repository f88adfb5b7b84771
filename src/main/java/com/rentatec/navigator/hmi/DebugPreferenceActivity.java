/*
 * Builds the debug settings screen, stored in its own shared-preferences file, and wires its
 * entries together. Two buttons leave for the navigator start screen or the registration screen. A
 * log group names and sizes the recorded logs and can empty the log directory, and a scenario
 * group picks a location recording from the mock directory. Change listeners keep summaries in
 * step with values, and the scenario path held in the scenario summary decides, through
 * tryEnableSpeed and tryEnableRepeatScenario, whether speed and repeat can be edited. Enabling
 * scenarios requires findScenarios to find at least one file and isMockAllowed to report mock
 * locations as allowed.
 */
package com.rentatec.navigator.hmi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class DebugPreferenceActivity extends PreferenceActivity
{
	private static final String TAG = "DebugPreferenceActivity"; 
	
	public static final String KML_EXT = ".kml";
	public static final String MOCK_EXT = ".mock";
	public static final String NMEA_EXT = ".nmea";
	
	public static final String DEBUG_PREFERENCES="debug_preferences";
	public static final String LOG_RECORDING_ENABLED = "log_recording_enabled";
	public static final String LOG_VERBOSITY = "log_verbosity";
	public static final String LOG_FILENAME = "log_filename";

	public static final String SCENARIO_ENABLED = "scenario_enabled";
	public static final String SCENARIO = "scenario";
	public static final String SPEED = "debug_speed";
	public static final String REPEAT_SCENARIO = "repeat_scenario";

	private CheckBoxPreference mLogRecordingEnabled;
	private CheckBoxPreference mScenarioEnabled;
	private CheckBoxPreference mAllowRepeatScenario;
	
	private EditTextPreference mLogFilename;
	private ListPreference mLogVerbosity;
	private ListPreference mScenario;
	private EditTextPreference mSpeed;
	
	private Preference mStartMobileNavigator, mStartRegister, mLogClean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final NaviApp app = (NaviApp) getApplication();
		// The preferences file name is set before the XML is loaded, so the checkboxes and lists
		// read and write the debug_preferences file instead of the default one.
		getPreferenceManager().setSharedPreferencesName(DEBUG_PREFERENCES);
		addPreferencesFromResource(R.xml.debug_preferences);
		
		getListView().setBackgroundColor(Color.BLACK);
		
		mStartMobileNavigator = findPreference("start");
		mStartRegister = findPreference("register");
		mLogRecordingEnabled = (CheckBoxPreference)findPreference(LOG_RECORDING_ENABLED);
		mLogVerbosity = (ListPreference)findPreference(LOG_VERBOSITY);
		mLogFilename = (EditTextPreference)findPreference(LOG_FILENAME);
		mLogClean = findPreference("log_clean");

		mScenarioEnabled = (CheckBoxPreference)findPreference(SCENARIO_ENABLED);
		mScenario = (ListPreference)findPreference(SCENARIO);
		mSpeed = (EditTextPreference)findPreference(SPEED);

		mSpeed.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				mSpeed.setSummary(newValue.toString());
				return true;
			}
		});
		mSpeed.setSummary(mSpeed.getText());
		
		mAllowRepeatScenario = (CheckBoxPreference)findPreference(REPEAT_SCENARIO);
		
		mStartMobileNavigator.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The Logger is flushed only when recording is on, before this screen finishes and
				// the navigator starts with the debug flag set on the application.
				if (mLogRecordingEnabled.isChecked())
					Logger.flush();
				app.setDebugVersion(true);
				startActivity(new Intent(DebugPreferenceActivity.this,
						StartScreenActivity.class));
				finish();
				return true;
			}
		});
		
		mStartRegister.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(DebugPreferenceActivity.this,
						RegisterStartScreenActivity.class));
				finish();
				return true;
			}
		});

		mLogVerbosity.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				ListPreference log_verbosity = (ListPreference)preference;
				// The summary shows the label of the chosen value rather than the stored value.
				// findIndexOfValue gives the value's position in the entry-values array, which is
				// the same position in the entries array.
				int index = log_verbosity.findIndexOfValue((String) newValue);
				CharSequence entry = log_verbosity.getEntries()[index];
				preference.setSummary(entry);
				return true;
			}

		});

		mLogVerbosity.setSummary(mLogVerbosity.getEntry());

		// This overwrites whatever name was stored, so each opening of the screen proposes a fresh
		// time-based name.
		mLogFilename.setText(getDefaultLogFilename());

		mLogFilename.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary((String) newValue);
				return true;
			}
		});
		mLogFilename.setSummary(mLogFilename.getText());
		
		// find occupied
		int size = getLogsSize();

		// The total counts bytes of the entries directly inside the log directory; when it is zero
		// the clean action is disabled.
		mLogClean.setEnabled(size > 0);
		mLogClean.setSummary("Occupied: " + size);
	
		mLogClean.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
		        File logdir = new File(Constants.LOG_PATH);
		
		        if (logdir.isDirectory()) {
		        	cleanLogs();
		        }
		        // The total is recomputed after deleting so the summary shows what is left; a file
		        // that could not be deleted keeps its size in the total and keeps the action
		        // enabled.
		        int logSize = getLogsSize();
				mLogClean.setEnabled(logSize > 0);
				mLogClean.setSummary("Occupied: " + logSize);
				return true;
			}
		});
		
        // A saved checked state is dropped when no scenario file exists or mock locations are off.
        // Because of short-circuiting, findScenarios, which also fills the scenario list, runs
        // here only when the box was checked.
        if (mScenarioEnabled.isChecked() && (!findScenarios() || !isMockAllowed())) {
            mScenarioEnabled.setChecked(false);
        } 

		mScenarioEnabled.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean result;
				
				// Returning false rejects the change, so the box stays unchecked and the toast
				// gives the reason. findScenarios refreshes the list each time the box is turned
				// on.
				if ((Boolean)newValue) {
					if (!findScenarios()) {
						Toast.makeText(DebugPreferenceActivity.this, "No scenario found in " + Constants.MOCK_PATH, Toast.LENGTH_LONG).show();
						result = false;
					} else if (!isMockAllowed()) {
						Toast.makeText(DebugPreferenceActivity.this, "Please allow mock locations in development settings.", Toast.LENGTH_LONG).show();
						result = false;
					} else {
						result = true;
						tryEnableSpeed(true);
						tryEnableRepeatScenario(true);
					}
				} else {
					result = true;
					tryEnableSpeed(false);
					tryEnableRepeatScenario(false);
				}
				
				return result;
			}
		});
        
		mScenario.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The summary is set before the two tryEnable calls because both read the selected
				// path from the summary, and the new value is not yet stored while this listener
				// runs.
				preference.setSummary((String) newValue);
				tryEnableSpeed(mScenarioEnabled.isChecked());
				tryEnableRepeatScenario(true);
				return true;
			}
		});
		mScenario.setSummary(mScenario.getValue());

		// These set the initial enable states once the summaries are filled; repeat follows
		// whether the scenario list itself is enabled.
		tryEnableSpeed(mScenarioEnabled.isChecked());
		tryEnableRepeatScenario(mScenario.isEnabled());
	}
	
	/**
	 * Repeat is offered only for .kml and .mock scenarios, matched case-insensitively against the
	 * summary; a null summary disables it.
	 */
	private void tryEnableRepeatScenario(boolean scenarioEnabled) {
		CharSequence summary = mScenario.getSummary();
		
		if (summary == null) {
			mAllowRepeatScenario.setEnabled(false);
		} else {
			String scenario = summary.toString().toLowerCase();
			
			if (scenarioEnabled && (scenario.endsWith(KML_EXT) || scenario.endsWith(MOCK_EXT))) {
				mAllowRepeatScenario.setEnabled(true);
			} else {
				mAllowRepeatScenario.setEnabled(false);
			}
		}
	}
	
	private void tryEnableSpeed(boolean isScenarioEnabled) {
		// Speed is editable only for a .kml scenario while scenarios are enabled. Unlike the
		// repeat check, the path is not lowercased, so a path ending in .KML enables repeat but
		// not speed.
		mSpeed.setEnabled(isScenarioEnabled && mScenario.getSummary().toString().endsWith(KML_EXT));
	}
	
	private String getDefaultLogFilename() {
		// The name is a two-digit year, month and day, an underscore, then hour, minute and
		// second, each as two digits.
		return DateFormat.format("yyMMdd_kkmmss", new Date()).toString();
	}
	
	/**
	 * Adds the lengths of the entries listed in the log directory into an int; a missing directory
	 * gives 0.
	 */
	private int getLogsSize() {
        File logdir = new File(Constants.LOG_PATH);

        int size = 0;

        if (logdir.isDirectory()) {
            String[] children = logdir.list();
            for (String child : children) {
                // add occupied size
            	size += (new File(Constants.LOG_PATH + "/" + child)).length();
            }
        }
        
        return size;
    }
	
    /**
     * Deletes each entry of the log directory in turn; a failed delete is logged and the loop
     * moves on to the next entry.
     */
    private void cleanLogs() {
        File logdir = new File(Constants.LOG_PATH);

        if (logdir.isDirectory()) {
            String[] children = logdir.list();
            for (String child : children) {
            	File tmp = new File(Constants.LOG_PATH + "/" + child);
            	if (!tmp.delete()) {
                	Log.e(TAG, "failed to delete file: " + tmp.getName());
                }
            }
        }
    }
    
	/**
	 * Scans the mock directory for .mock, .nmea and .kml files, matched after lowercasing the
	 * name. Lowercased names become the list labels and absolute paths the stored values, in the
	 * same order, so index i of one matches index i of the other. Returns whether at least one was
	 * found; with none, the list is left unchanged.
	 */
	private boolean findScenarios() {
		
		File mock_directory = new File(Constants.MOCK_PATH);
		
		ArrayList<String> scenarioNames = new ArrayList<String>();
		ArrayList<String> scenarioPaths = new ArrayList<String>();
		
		if (mock_directory.isDirectory()) {
	        File[] children = mock_directory.listFiles();
	        for (int i = 0; i < children.length; i++) {
	        	String fname = children[i].getName().toLowerCase();
	        	if (fname.endsWith(MOCK_EXT) || fname.endsWith(NMEA_EXT) || fname.endsWith(KML_EXT)) {
					scenarioNames.add(fname);
					scenarioPaths.add(children[i].getAbsolutePath());
				}
	        }
	     }
	     int size = scenarioNames.size();
	     if (size > 0){
	    	 
	    	 mScenario.setEntries(scenarioNames.toArray(new String[size]));
	    	 mScenario.setEntryValues(scenarioPaths.toArray(new String[size]));
	    	 String value = mScenario.getValue();
	    	 // A stored path that no longer exists, or no selection at all, falls back to the
	    	 // first file found. The summary follows because tryEnableSpeed and
	    	 // tryEnableRepeatScenario read it.
	    	 if (value == null || !(new File(value)).exists()) {
	    		 mScenario.setValueIndex(0); 
	    		 mScenario.setSummary(mScenario.getValue());
	    	 }
	    	 return true;
	     } else {
	    	 return false;
	     }
	}

	private boolean isMockAllowed() {
		boolean isAllowed;
		
		try {
			// Any nonzero value of the secure setting counts as allowed; if the setting is absent,
			// mock use is reported as not allowed.
			String mockLocation = Settings.Secure.getInt(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION) == 0 ? "0" : "1";
			isAllowed = !"0".equals(mockLocation);
		} catch (SettingNotFoundException e) {
			Log.e(TAG, "Can not check mock permission, no Secure.ALLOW_MOCK_LOCATION setting found!");
			isAllowed = false;
		}
		return isAllowed;
	}
}
