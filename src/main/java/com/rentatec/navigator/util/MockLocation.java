/*
 * Feeds positions into Android's test location provider "mock", either replayed from a recorded
 * file or taken from a KML file, and records a real provider's events to a file for later replay.
 * enableTestProvider should run first so that setTestProviderLocation has a registered provider to
 * target. play picks a replay thread by file extension and stores it in mReplayThread; record
 * attaches a LocationRecorder that serializes every listener callback. stop interrupts and joins
 * the replay thread, then detaches and closes the recorder. Both players wait START_DELAY before
 * each pass and start again while the repeat_scenario preference is set.
 */
package com.rentatec.navigator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StreamCorruptedException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MockLocation {
	private static final String	TAG = "MockLocation";
	public static final String MOCK_PROVIDER	= "mock";
	/**
	 * Pause after each KML coordinate, so KML replay sends about one fix per second.
	 */
	private static final int GPS_DATA_DELAY  =  1000; //in ms
	/**
	 * Wait in ms before every replay pass, repeats included.
	 */
	private static final long START_DELAY = 5000;
	private Thread mReplayThread = null;
	private boolean mRepeatScenario;
	private Context mCtxt;
	private LocationManager mLocationManager;

	// For recording mock locations
	private LocationRecorder mLocationRecorder = null;

	MockLocation(Context _ctxt){
		mCtxt = _ctxt;
		mLocationManager = (LocationManager) mCtxt.getSystemService(Context.LOCATION_SERVICE);
	}

	public void enableTestProvider() {
		try {
			// The provider is added only when not yet known, but it is enabled on every call.
			if(mLocationManager.getProvider(MOCK_PROVIDER) == null)
				mLocationManager.addTestProvider(MOCK_PROVIDER, false, false, false, false, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
			mLocationManager.setTestProviderEnabled(MOCK_PROVIDER, true);
		}
		catch(SecurityException e) {
			// We are in Donut!
			Log.e(TAG, "Can not access mock location provider in Donut!");
		}
	}

	public void play(String _filename) {
		Log.d(TAG, "playing " + _filename);
		SharedPreferences sp = mCtxt.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
		// Read on each play; the default true makes scenarios loop until stop.
		mRepeatScenario = sp.getBoolean("repeat_scenario", true);
		// Any other extension starts no thread and leaves mReplayThread as it was.
		if(_filename.endsWith(".mock")) {
			mReplayThread = new LocationPlayer(_filename);
			mReplayThread.start();
		}
		else if(_filename.endsWith(".kml")){
			// The preference holds km/h as text; "36" becomes 10 m/s. On a parse error mDebugSpeed
			// keeps its previous value, 0 at first.
			String s = sp.getString("debug_speed", "0");
			try {
				mDebugSpeed = Float.parseFloat(s);
				mDebugSpeed = mDebugSpeed / 3.6f; // converted to m/s
			}
			catch(NumberFormatException e) {
				e.printStackTrace();
			}
			
			mReplayThread = new KmlLocationPlayer(_filename);
			mReplayThread.start();
		}
	}
	
	//========================================

	public class KmlLocationPlayer extends Thread{
		private String mFile;
		private static final String KML_COOR_TAG = "coordinates";
		
		public KmlLocationPlayer(String _filename) {
			mFile = _filename;		
		}

		 @Override
		 public void run() {
			// Each pass waits, parses the whole file and runs again only while mRepeatScenario is
			// set; an interrupt during the wait ends the thread at once.
			for(boolean loop = true; loop;) {
				Log.d(TAG, "waiting");
				try {
					Thread.sleep(START_DELAY);
				}
				catch(InterruptedException e) {
					return;
				}

				Log.d(TAG, "Opening " + mFile);
				XmlPullParserFactory factory;
				// If no parser can be created the thread ends without repeating.
				try {
					factory = XmlPullParserFactory.newInstance();
				} catch (XmlPullParserException _e) {
					_e.printStackTrace();
					return;
				}
				
				XmlPullParser xpp;
				try {
					xpp = factory.newPullParser();
				} catch (XmlPullParserException _e) {
					_e.printStackTrace();
					return;
				}
				
				Reader input = null;
				try {
					input = new InputStreamReader(new FileInputStream(mFile));
					xpp.setInput(input);
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if(eventType == XmlPullParser.START_DOCUMENT) {
							System.out.println("Start kml document");
						} 
						else if(eventType == XmlPullParser.END_DOCUMENT) {
							System.out.println("End document");
						} 
						else if(eventType == XmlPullParser.START_TAG) {
							String name = xpp.getName();
							// next() moves from the start tag to its text, which getLocation reads
							// as one lon,lat[,alt] triple; "13.4,52.5,0" gives three parts, but
							// two triples in one element give five parts and no location.
							if(KML_COOR_TAG.equals(name)) {
								xpp.next();
								String coor = xpp.getText();
								Location l = getLocation(coor);
								if(l != null)
									mLocationManager.setTestProviderLocation(MOCK_PROVIDER, l);
								// The pause also happens when no location was produced.
								Thread.sleep(GPS_DATA_DELAY);
							}
						} 
						
						eventType = xpp.next();
					}
				} catch (FileNotFoundException _e) {
					_e.printStackTrace();
				} catch (XmlPullParserException _e) {
					_e.printStackTrace();
				}catch (IOException _e) {
					_e.printStackTrace();
				}catch (InterruptedException _e) {
					loop = false;
				}finally {
					if(input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if(!mRepeatScenario)
					break;
			}
		}
		private Location getLocation(String _coor) {
			Location location = null;
			String [] str;
			str = _coor.split(",");
			// KML lists longitude first, so str[0] is longitude and str[1] latitude; an altitude
			// part is ignored.
			if(str.length < 2 || str.length > 3) return null;
			try {
				float lon;
				float lat;
				lon = Float.parseFloat(str[0]);
				lat = Float.parseFloat(str[1]);
				location = new Location(MOCK_PROVIDER);
				// Speed comes from the debug_speed preference; time is wall-clock time.
				location.setSpeed(mDebugSpeed);
				location.setLatitude(lat);
				location.setLongitude(lon);
				location.setTime(System.currentTimeMillis());
				// A test provider takes only complete locations: an accuracy and the time since boot.
				location.setAccuracy(1);
				location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			}catch(NumberFormatException e) {
				e.printStackTrace();
				location = null;
			}
			return location;
		}
	}

	//========================================

	private float mDebugSpeed;

	private class LocationPlayer extends Thread {
		private String mFilename;

		 public LocationPlayer(String _filename) {
			mFilename = _filename;
			this.setName("LocationPlayer");
		}

		 @Override
		 public void run() {
			for(boolean loop = true; loop;) {
				Log.d(TAG, "waiting");
				try {
					Thread.sleep(START_DELAY);
				}
				catch(InterruptedException e) {
					return;
				}
				Log.d(TAG, "Opening " + mFilename);
				ObjectInputStream is = null;
				// If the file cannot be opened the thread ends without trying another pass.
				try {
					is = new ObjectInputStream(new BufferedInputStream(new FileInputStream(mFilename)));
				} catch (StreamCorruptedException e1) {
					e1.printStackTrace();
					return;
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					return;
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}
				Log.d(TAG, "Reading scenario");
				try {
					long lastEventTime = 0;
					while(true) {
						// Events come back in recorded order; the end of the file raises
						// EOFException, which ends the pass normally.
						SerializableLocationEvent event = (SerializableLocationEvent)is.readObject();
						if(event == null)
							continue;
						// mNow is the recorded timestamp; the first event is sent at once, later
						// ones after the gap, e.g. 1000 then 2500 sleeps 1500 ms, and gaps of zero
						// or less skip the sleep.
						long delay = event.mNow;

						// Handle the time
						if(lastEventTime != 0) {
							delay -= lastEventTime;
							if(delay > 0)
								Thread.sleep(delay);
						}
						lastEventTime = event.mNow;
						
						switch(event.mWhat) {
						case SerializableLocationEvent.EVENT_LOCATION_CHANGED: // location update
							mLocationManager.setTestProviderLocation(MOCK_PROVIDER, event.getLocation());
							break;
							
						case SerializableLocationEvent.EVENT_STATUS_CHANGED: // status change
							// Status is replayed with no extras and the recorded time.
							mLocationManager.setTestProviderStatus(MOCK_PROVIDER, event.mStatus, null, event.mNow);
							break;
						default:
							break;
						}
					}
				}
				catch(InterruptedException e) {
					loop = false;
				}
				catch(EOFException e) {
					// Normal finish
				}
				catch (Exception e) {
					e.printStackTrace();
					loop = false;
				}
				
				Log.d(TAG, "Closing scenario");
				try {
					// is is never null here because every failed open returned earlier.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(!mRepeatScenario)
					break;
			}
		}
	}

	public void record(String _provider, String _filename) {
		Log.d(TAG, "recording from " + _provider + " to " + _filename);
		try {
			// If the file cannot be opened no listener is registered and mLocationRecorder keeps
			// its previous value.
			ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(_filename)));
			mLocationRecorder = new LocationRecorder(os);
			// Zero minimum time and distance ask for every update the provider delivers.
			mLocationManager.requestLocationUpdates(_provider, 0, 0, mLocationRecorder);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException !");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOException !");
			e.printStackTrace();
		}
	}

	public void stop() {
		if(mReplayThread != null) {
			// The interrupt wakes a sleeping player; if join is itself interrupted the field stays
			// set.
			mReplayThread.interrupt();
			try {
				mReplayThread.join();
				mReplayThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(mLocationRecorder != null) {
			// Updates are removed before closing so no callback writes to a closed stream.
			mLocationManager.removeUpdates(mLocationRecorder);
			mLocationRecorder.close();
			mLocationRecorder = null;
		}
	}
	
	static private class LocationRecorder implements LocationListener {

		/**
		 * One event object is reused for all callbacks; reset after each write makes
		 * ObjectOutputStream write its current state again instead of a back-reference to the
		 * first copy.
		 */
		private SerializableLocationEvent mEvent = new SerializableLocationEvent();
		private ObjectOutputStream mStream;
		
		public LocationRecorder(ObjectOutputStream _os) {
			mStream = _os;
		}

		@Override
		public void onLocationChanged(Location _location) {
			mEvent.onLocationChanged(_location);
			try {
				// Locking the stream keeps callback writes and close from interleaving.
				synchronized(mStream) {
					mStream.writeObject(mEvent);
					mStream.reset();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProviderDisabled(String _provider) {
			mEvent.onProviderDisabled(_provider);
			try {
				synchronized(mStream) {
					mStream.writeObject(mEvent);
					mStream.reset();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProviderEnabled(String _provider) {
			mEvent.onProviderEnabled(_provider);
			try {
				synchronized(mStream) {
					mStream.writeObject(mEvent);
					mStream.reset();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStatusChanged(String _provider, int _status, Bundle _extra) {
			mEvent.onStatusChanged(_provider, _status, _extra);
			try {
				synchronized(mStream) {
					mStream.writeObject(mEvent);
					mStream.reset();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void close() {
			try {
				synchronized(mStream) {
					mStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
}
