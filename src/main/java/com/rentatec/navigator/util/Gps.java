/*
 * Feeds the navigation kernel's GPS receiver from a source chosen by debug preferences at start:
 * the real GPS, a .mock or .kml scenario replayed through a test location provider, or an NMEA log
 * file the kernel reads itself. For all but the NMEA file, Android location updates are turned
 * into GGA and RMC sentences with computed checksums and written into a kernel data buffer.
 * mProvider is the state shared by the synchronized start, restartGpsReceiver and stop; start acts
 * only from OFF and stop returns to OFF. While the real GPS is silent, the listener keeps writing
 * fake sentences with fix quality 0 once a second.
 */
package com.rentatec.navigator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.rentatec.navigator.hmi.Constants;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IGpsReceiver;
import com.rentatec.nk.iface.NK_INaviKernel;

import java.io.File;

public class Gps {
    private static final String TAG = "Gps";

    /**
     * Only the initial capacity of the shared builder; the two sentences per fix exceed it and the
     * builder grows.
     */
    private static final int NMEA_MAX_LENGTH = 80;

    /**
     * Shared by every getNMEA call; location callbacks and the fake-sentence handler both run on
     * the main looper, so their uses do not interleave.
     */
    private static StringBuilder sStringBuilder = new StringBuilder(NMEA_MAX_LENGTH);

    /**
     * Holds the time of the most recently built sentence in GMT; the fake-sentence handler reads
     * it back to advance the time.
     */
    private static Time sTime = new Time("GMT");

    /* Conversion factor from m/s to knots */
    private static final float TOKNOTS = 1.943844F;

    /**
     * About 400 km/h; faster reported speeds are dropped.
     */
    private static final float MAX_SPEED = 111.0F;

    private static final int NMEA_BUFFER_SIZE = 512;

    private Context mCtxt;

    private LocationManager mLocationManager;
    private MockLocation mMockLocation;

    private NKLocationListener mLocationListener;

    private NK_INaviKernel mNaviKernel = null;
    private NK_IDataBuffer mDataBuffer = null;


    private enum Provider {
        OFF,
        GPS,    // Real GPS
        NMEA,   // Mock location using NMEA log file
        MOCK,   // Mock location using .mock log file
        KML     // Mock location using fake .kml log file
    }

    /**
     * OFF means stopped; any other value tells stop and restartGpsReceiver how the receiver is
     * fed.
     */
    private Provider mProvider = Provider.OFF;

    /**
     * Null unless scenario playback is enabled; for an NMEA log the path goes straight to the
     * kernel.
     */
    private String mScenario;

    /* Initialisation */
    public Gps(Context ctxt, NK_INaviKernel nk) {
        mCtxt = ctxt;
        mNaviKernel = nk;
        mLocationManager = (LocationManager) mCtxt.getSystemService(Context.LOCATION_SERVICE);
        mMockLocation = new MockLocation(mCtxt);
    }

    /* Query if the GPS is enable in the phone settings */
    public boolean isGpsEnabled() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /* Start the GPS provider */
    public synchronized void start() {
        if (mProvider == Provider.OFF) {
            SharedPreferences  preferences  = mCtxt.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
            boolean            enableMock   = preferences.getBoolean("log_recording_enabled", false);
            String             mockFilename = preferences.getString("log_filename", "");

            // A stored scenario is ignored while scenario_enabled is false, which selects the real
            // GPS.
            if (preferences.getBoolean("scenario_enabled", false)) {
                mScenario = preferences.getString("scenario", null);
            }
            else {
                mScenario = null;
            }

            if (mScenario != null) {
                // The extension check ignores case; any other name, including one with no
                // extension, is treated as an NMEA log.
                String scenarioLowerCase = mScenario.toLowerCase();

                if (scenarioLowerCase.endsWith(".mock")) {
                    Log.i(TAG, "Using mock location provider");
                    mProvider = Provider.MOCK;
                }
                else if (scenarioLowerCase.endsWith(".kml")) {
                    Log.i(TAG, "Using kml location provider");
                    mProvider = Provider.KML;
                }
                else {
                    Log.i(TAG, "Using NMEA log");
                    mProvider = Provider.NMEA;
                }
            }
            else {
                Log.i(TAG, "Using GPS location provider");
                mProvider = Provider.GPS;
            }

            NK_IGpsReceiver gpsReceiver = mNaviKernel.getGpsReceiver();

            // Stopped first so the receiver restarts with the source chosen below.
            gpsReceiver.stop();

            if (mProvider != Provider.NMEA) {
                // The buffer and listener are created on the first non-NMEA start and reused after
                // every stop, which restartGpsReceiver relies on.
                if (mDataBuffer == null) {
                    mDataBuffer       = mNaviKernel.createDataBuffer(NMEA_BUFFER_SIZE);
                    mLocationListener = new NKLocationListener(mDataBuffer, mLocationManager);
                }
                gpsReceiver.start(mDataBuffer);

                String nmeaSourceProvider;

                if (mProvider == Provider.GPS) {
                    nmeaSourceProvider = LocationManager.GPS_PROVIDER;

                    // If mock location recording is enabled, setup and start it.
                    if (enableMock) {
                        File mockDir = new File(Constants.MOCK_PATH);

                        // If the directory neither exists nor can be made, only a toast is shown
                        // and the real GPS runs without recording; otherwise the file is
                        // MOCK_PATH/<log_filename>.mock.
                        if (!mockDir.isDirectory() && !mockDir.mkdirs()) {
                            Toast.makeText(mCtxt, "Can not create log directory.", Toast.LENGTH_LONG).show();
                        }
                        else {
                            String filename = Constants.MOCK_PATH + File.separator + mockFilename + ".mock";
                            mMockLocation.record(LocationManager.GPS_PROVIDER, filename);
                        }
                    }
                }
                else {
                    // The scenario is replayed through a test provider named "mock", so the
                    // listener subscribes to that name for both MOCK and KML.
                    nmeaSourceProvider = "mock";

                    // Use mock location
                    mMockLocation.enableTestProvider();
                    mMockLocation.play(mScenario);
                }

                // The fake-NMEA flag takes effect only for the real GPS provider; see
                // NKLocationListener.start.
                mLocationListener.start(nmeaSourceProvider, true);
            }
            else {
                // An NMEA scenario bypasses the listener and buffer; the kernel receives the file
                // path itself.
                gpsReceiver.start(mScenario);
            }
        }
    }

    /* Restart the gps receiver */
    public synchronized void restartGpsReceiver() {
        // Only the kernel side restarts; the location listener keeps writing into the same buffer.
        if (mProvider != Provider.OFF) {
            Log.d(TAG, "restartGpsReceiver()");
            mNaviKernel.getGpsReceiver().stop();

            if (mProvider == Provider.NMEA) {
                mNaviKernel.getGpsReceiver().start(mScenario);
            }
            else {
                mNaviKernel.getGpsReceiver().start(mDataBuffer);
            }
        }
    }

    /* Stop the GPS provider */
    public synchronized void stop() {
        if (mProvider != Provider.OFF) {
            Log.d(TAG,"stop()");

            // An NMEA scenario never started the listener, so there is none to stop.
            if (mProvider != Provider.NMEA) {
                mLocationListener.stop();
            }

            mNaviKernel.getGpsReceiver().stop();
            // Called in every mode, whether or not a scenario was played or recorded.
            mMockLocation.stop();

            mProvider = Provider.OFF;
        }
    }

    /* Get last known position using GPS or Network provider */
    public synchronized NK_Coordinates getLastKnownCoordinates() {
        // NMEA, KML and OFF leave this null, so the method returns null in those modes; for the
        // real GPS the network provider is tried when GPS has no fix.
        Location lastKnownLocation = null;

        if (mProvider == Provider.MOCK) {
            lastKnownLocation = mLocationManager.getLastKnownLocation("mock");
        }
        else if (mProvider == Provider.GPS) {
            lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (lastKnownLocation == null) {
                lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }

        if (lastKnownLocation != null) {
            return new NK_Coordinates((float) lastKnownLocation.getLongitude(), (float) lastKnownLocation.getLatitude());
        }
        else {
            return null;
        }
    }

    /* static helper functions, used both by the GPS listener and for the fake NMEA */
    private static byte[] getNMEA(Location location, boolean addPRMCs) {
        // Builds one GGA and one RMC sentence, each ending in a "*##" placeholder that
        // replaceChecksums fills in. sTime is set here from the fix time and serves both sentences
        // and the fake-sentence handler.
        sTime.set(location.getTime());

        StringBuilder sb = sStringBuilder;

        sb.setLength(0);

        sb.append("$GPGGA,");
        sb.append(getUtcTime(sTime));
        sb.append(",");
        appendLatitude(location, sb);
        sb.append(",");
        appendLongitude(location, sb);

        if (addPRMCs) {
            // A real fix is reported as fix quality 1 with an HDOP; a fake one as quality 0 with
            // HDOP -1.
            sb.append(",1,,");
            sb.append(getHdop(location));
        }
        else {
            sb.append(",0,,-1");
        }

        sb.append(",,,,,,*##\r\n");

        sb.append("$GPRMC,");
        // Time, status and position fields are left empty
        sb.append(",,,,,,");

        appendSpeed(location, sb);
        sb.append(',');
        appendBearing(location, sb);
        sb.append(',');
        sb.append(getUtcDate(sTime));
        sb.append(",,*##\r\n");

        // Every character written is ASCII, so each becomes one byte, which replaceChecksums
        // relies on.
        byte[] buf = sb.toString().getBytes();

        replaceChecksums(buf);

        return buf;
    }

    static private String getUtcTime(Time time) {
        return time.format("%H%M%S");
    }

    static private String getUtcDate(Time time) {
        return time.format("%d%m%y");
    }

    /**
     * Writes ddmm.mmmm and the hemisphere, truncating instead of rounding: 48.5 gives 48 degrees
     * and 0.5 times 60, 30 minutes with no remainder, so "4830.0000,N".
     */
    static private void appendLatitude(Location location, StringBuilder sb) {
        float latitude = (float) location.getLatitude();
        char  hemisphere;

        if (latitude < 0.0) {
            latitude = -latitude;
            hemisphere = 'S';
        } else {
            hemisphere = 'N';
        }

        int degrees = (int) latitude;
        latitude -= degrees;
        latitude *= 60;
        int    minutes          = (int) latitude;
        latitude -= minutes;
        int    minuteTenThousandths   = (int) (latitude * 10000);

        if (degrees < 10) {
            sb.append('0');
        }
        sb.append(degrees);

        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        sb.append('.');

        if (minuteTenThousandths < 1000) {
            sb.append('0');
        }
        if (minuteTenThousandths < 100) {
            sb.append('0');
        }
        if (minuteTenThousandths < 10) {
            sb.append('0');
        }
        sb.append(minuteTenThousandths);
        sb.append(',');
        sb.append(hemisphere);
    }

    static private void appendLongitude(Location location, StringBuilder sb) {
        float longitude = (float) location.getLongitude();
        char  hemisphere;

        if (longitude < 0.0) {
            longitude = -longitude;
            hemisphere = 'W';
        } else {
            hemisphere = 'E';
        }
        int degrees = (int) Math.floor(longitude);
        longitude -= degrees;
        longitude *= 60;
        int    minutes          = (int) longitude;
        longitude -= minutes;
        int    minuteTenThousandths   = (int) (longitude * 10000);

        // Longitude degrees are padded to three digits: -2.25 becomes W with 2 degrees and 15
        // minutes, written "00215.0000,W".
        if (degrees < 100) {
            sb.append('0');
        }
        if (degrees < 10) {
            sb.append('0');
        }
        sb.append(degrees);

        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        sb.append('.');

        if (minuteTenThousandths < 1000) {
            sb.append('0');
        }
        if (minuteTenThousandths < 100) {
            sb.append('0');
        }
        if (minuteTenThousandths < 10) {
            sb.append('0');
        }
        sb.append(minuteTenThousandths);
        sb.append(',');
        sb.append(hemisphere);
    }

    /**
     * Every real fix reports this same value, whatever the location holds.
     */
    static private String getHdop(Location location) {
        return "5.0"; // Should calculate this
    }

    static private void appendSpeed(Location location, StringBuilder sb) {
        // With no speed, or one at or above MAX_SPEED, the speed field stays empty and the bearing
        // is removed from the caller's Location, which empties the bearing field too.
        boolean hasSpeed = location.hasSpeed();

        if (hasSpeed) {
            float speed = location.getSpeed();

            // Sometimes the GPS gets meaningless accuracy-based speeds that are 400+ KPH. Ignore
            // them.
            if (speed < MAX_SPEED) {
                // Whole knots are followed by exactly three truncated decimal digits, so 1.0 m/s
                // gives "1.943".
                speed = speed * TOKNOTS;
                int   integer = (int) speed;
                sb.append(integer);
                sb.append('.');
                // Each digit comes from multiplying the remaining fraction by 10 and truncating.
                int tenths = (int) ((speed - integer) * 10);
                sb.append(tenths);
                int hundredths = (int) (((speed - integer) * 10 - tenths) * 10);
                sb.append(hundredths);
                int thousandths = (int) ((((speed - integer) * 10 - tenths) * 10 - hundredths) * 10);
                sb.append(thousandths);
                return;
            }
            else {
                Log.w(TAG, "Ignoring invalid speed (" + speed + " m/s)");
            }
        }

        // Make sure the "hasCourse" doesn't go out of sync with this, skipping
        // bearings if there's no speed.
        location.removeBearing();
    }

    /**
     * Writes the bearing truncated to one decimal, so 270.56 becomes "270.5".
     */
    private static void appendBearing(Location location, StringBuilder sb) {
        // The field is left empty when there is no bearing.
        boolean hasBearing = location.hasBearing();

        if (hasBearing) {
            float bearing = location.getBearing();
            int bearingInt = (int) (bearing);
            int bearingTenths = (int) ((bearing - bearingInt) * 10);
            sb.append(bearingInt);
            sb.append('.');
            sb.append(bearingTenths);
        }
    }

    /**
     * XORs every byte after a '$' up to the next '*' and writes the result as two uppercase hex
     * digits over the two bytes after the '*'; for "$AB*##" that is 0x41 XOR 0x42, giving "03". It
     * relies on getNMEA always placing two placeholder bytes after each '*'. ASCII input keeps xor
     * between 0 and 127, so both table indexes stay in range.
     */
    static private void replaceChecksums(byte[] data) {
        final byte[] hex = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

        byte xor = 0;

        for (int index = 0; index < data.length; index++) {
            byte b = data[index];

            if (b == '$') {
                xor = 0;
            }
            else if (b == '*') {
                byte upper = (byte) (xor >> 4);
                data[index + 1] = hex[upper];

                byte lower = (byte) (xor & 0x0F);
                data[index + 2] = hex[lower];

                index = index + 2; // Skip checksum characters
            }
            else {
                xor ^= b;
            }
        }
    }

    /**
     * Turns location updates into NMEA bytes for the kernel buffer and, for the real GPS only,
     * runs a main-looper timer that fills gaps with fake sentences: 2.5 seconds after the last
     * real fix, then every second until the next fix or stop.
     */
    private static class NKLocationListener implements LocationListener {
        private NK_IDataBuffer mDataBuffer;

        private LocationManager mLocationManager;

        /* Delays in ms for sending fake NMEA messages */
        private final static int FAKE_NMEA_SENDING_DELAY    = 1000;
        private final static int FAKE_NMEA_NO_GPS_TIMEOUT_DELAY = 2500;
        final static int           SEND_FAKE_NMEA_MSG = 1;

        /* Timestamp of the last received NMEA */
        long mNmeaTimestamp;

        /**
         * Separate from the outer field; GPS here only enables the fake-sentence timer, and stop
         * resets it to OFF.
         */
        private Provider mProvider = Provider.OFF;

        /* Handler to keep sending fake NMEA at regular interval */
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            // Only its time ever changes, so fake sentences carry the advanced time with no speed
            // or bearing.
            private Location mFakeNmeaLocation = new Location("gps");

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case SEND_FAKE_NMEA_MSG:
                    long previousTimestamp = mNmeaTimestamp;
                    // One second after a sentence stamped T, the next fake one is stamped T plus
                    // one second.
                    mNmeaTimestamp = SystemClock.elapsedRealtime();

                    // Advances the fake fix time by the real time elapsed since the previous
                    // sentence. Note that sTime already holds the time of the last sentence built.
                    mFakeNmeaLocation.setTime(sTime.toMillis(false) + mNmeaTimestamp - previousTimestamp);

                    sendFakeNmea(mFakeNmeaLocation);
                    break;
                }
            }
        };

        /* Initialisation */
        public NKLocationListener(NK_IDataBuffer dataBuffer, LocationManager locationManager) {
            mDataBuffer      = dataBuffer;
            mLocationManager = locationManager;
        }

        /* Start listening to the specified provider */
        public void start(String provider, boolean fakeNmea) {
            Log.d(TAG, "Listener Start");

            if (fakeNmea && LocationManager.GPS_PROVIDER.equals(provider)) {
                // Fake NMEA sentences are only sent for the real GPS provider.
                mProvider = Provider.GPS;
            }
            // Zero time and distance thresholds request every update, delivered on the main looper
            // like the handler's messages.
            mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }

        /* Stop listening */
        public void stop() {
            Log.d(TAG,"Listener Stop");

            // Pending fake messages are removed before mProvider goes OFF, because
            // removeFakeNmeaMsg acts only in GPS mode.
            removeFakeNmeaMsg();

            mProvider = Provider.OFF;

            mLocationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Cancels any pending fake sentence so each real fix restarts the timeout instead of
            // interleaving with fakes.
            removeFakeNmeaMsg();

            Log.d(TAG, "onLocationChanged");

            // The handler measures from this instant to stamp the next fake sentence.
            mNmeaTimestamp = SystemClock.elapsedRealtime();

            byte[] buf = getNMEA(location, true);

            if (mDataBuffer != null) {
                mDataBuffer.writeData(buf);
            }

            // Start sending fake NMEA if no new location arrives in time.
            postFakeNmeaMsg(FAKE_NMEA_NO_GPS_TIMEOUT_DELAY);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled()");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled()");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                Log.e(TAG, "gps is out of service !");
                break;

            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.w(TAG, "gps is temporary unavailable !");
                break;

            case LocationProvider.AVAILABLE:
                Log.d(TAG, "gps is available");
            }
        }

        /**
         * Each call re-posts itself, so once started the loop runs every FAKE_NMEA_SENDING_DELAY
         * ms until onLocationChanged or stop removes the message.
         */
        void sendFakeNmea(Location location) {
            Log.d(TAG, "sendFakeNMEA");
            byte[] buf = getNMEA(location, false);

            if (mDataBuffer != null) {
                mDataBuffer.writeData(buf);
            }

            // Call postFakeNmeaMsg again in order to keep calling this method regularly
            postFakeNmeaMsg(FAKE_NMEA_SENDING_DELAY);
        }

        /**
         * Outside GPS mode nothing is posted, so mock scenarios never get fake sentences.
         */
        private void postFakeNmeaMsg(long delay) {
            if (mProvider == Provider.GPS) {
                mHandler.sendEmptyMessageDelayed(SEND_FAKE_NMEA_MSG, delay);
            }
        }

        private void removeFakeNmeaMsg() {
            if (mProvider == Provider.GPS) {
                mHandler.removeMessages(SEND_FAKE_NMEA_MSG);
            }
        }
    }

    /**
     * Affects only later calls; a data buffer already created stays in use by start and
     * restartGpsReceiver.
     */
    public void setNaviKernel(NK_INaviKernel naviKernel) {
        mNaviKernel = naviKernel;
    }
}
