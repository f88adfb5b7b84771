package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.rentatec.navigator.R;
import com.rentatec.navigator.provider.NaviTablesInfo;
import com.rentatec.navigator.util.DialogUtil;
import com.rentatec.navigator.util.DistanceHelper;
import com.rentatec.navigator.util.Gps;
import com.rentatec.navigator.util.NK_ObjectCache;
import com.rentatec.navigator.util.NaviKernelConnector;
import com.rentatec.navigator.util.NkMapViewControl;
import com.rentatec.navigator.util.ObjectCacheFactory;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.navigator.util.TargetInputStream;
import com.rentatec.navigator.util.TargetOutputStream;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IGpsReceiver;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IRouteGuidance;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_ISerializer;
import com.rentatec.nk.iface.NK_ISettings;
import com.rentatec.nk.iface.NK_ITarget;
import com.rentatec.nk.iface.NK_Language;
import com.rentatec.nk.iface.NK_Visibility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class NaviApp extends Application {
    public static final String LOG_TAG = NaviApp.class.getSimpleName();
    private static final boolean DBG = false;
    private static final int DIRECT_ACCESS_COUNT = 3;

    ArrayList<Message> mConnectedQueue = new ArrayList<Message>();
    ArrayList<Message> mFailedQueue = new ArrayList<Message>();

    private NK_INaviKernel mNaviKernel;
    private Gps mGps;
    
    private NK_ObjectCache mObjectCache;
    private NK_ISearchResultItem mRegionItem;

    private SharedPreferences mNaviPreferences;
    
    private int mNkErrorCode;

    private boolean mNeedRestartActivity = true;
    private boolean isDebugVersion = false;

    private Handler mHandler = new Handler();

    private static final String VERSION_XML = "version.xml";

    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changing the display mode recomputes the map perspective angle. Other keys besides
            // distance_unit are ignored.
            if (key.equals("map_display_mode")) {
                NkMapViewControl.getInstance().setAutoMapPerspectiveAngle();
            } else if (key.equals("distance_unit")) {
                updateDistanceUnitToNaviKernel();
            }
        }
    };

    private void updateDistanceUnitToNaviKernel() {
        // The unit is stored as a numeric string, defaulting to "0". A non-numeric stored value
        // makes parseInt throw.
        String distanceUnit = mNaviPreferences.getString("distance_unit", Integer.toString(0));
        NK_ISettings settings = mNaviKernel.getSettings();
        settings.setMeasurementUnit(DistanceHelper.getNkUnit(Integer.parseInt(distanceUnit), this));
    }

    private static String chromiumGetUrl = "";
    public static String USER_AGENT = "<ANDROID>";
    @Override
    public void onCreate() {
        super.onCreate();

        // Build User-Agent string
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // For example, "Android/<release> MN7/<versionName>". If the lookup throws, the
            // default "<ANDROID>" remains.
            USER_AGENT = "Android/" + Build.VERSION.RELEASE + " MN7/" + pi.versionName;
        } catch (Exception ex) {
            System.out.println("User-agent: exception " + ex);
        }

        chromiumGetUrl = getString(R.string.chromium_get_url);

        initializeObjectCache();

        // mNaviKernel has not been assigned by setNaviKernel yet. The Gps gets the kernel later
        // through setNaviKernel.
        mGps = new Gps(this, mNaviKernel);

        NaviKernelConnector.setApplicationContext(this);

        mNaviPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount intents carry a file: URI. Without this scheme the filter would match none
        // of them.
        filter.addDataScheme("file");
        registerReceiver(mReceiver, filter);

    }
/**
 * To make sure the program does not install into the sdcard.
 */
    public boolean checkInstallPath() {
    	 File externalDir = Environment.getExternalStorageDirectory();
    	 File dataDir     = this.getFilesDir();
    	 // This is a path prefix test: any files dir under the external storage root counts as
    	 // installed on the card.
    	 return !dataDir.getAbsolutePath().startsWith(externalDir.getAbsolutePath()); 
    }

 /** check if sdcard is available for use */   
    public boolean isSdcardReady() {
    	return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Shows the exit dialog when the SD card was unmounted and stops the
     * route guidance and the GPS receiver of the NaviKernel.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The exit dialog is shown even when no kernel is connected yet.
            DialogUtil.showExitAppDialog(context, getString(R.string.TXT_NO_STORAGECARD_INSERTED));

            if (mNaviKernel != null) {
                NK_IRouteGuidance guide = mNaviKernel.getRouteGuidance();
                if(guide != null)
                    guide.stop();

                NK_IGpsReceiver receiver = mNaviKernel.getGpsReceiver();
                if (receiver != null)
                    receiver.stop();
            }
        }
    };

    /**
     * Sets the application's NaviKernel and, if it is not null, applies the map,
     * distance unit, language and direct access settings to it.
     */
    public synchronized void setNaviKernel(NK_INaviKernel navikernel) {

        mNaviKernel = navikernel;
        // Gps is updated even for null, so it never keeps a kernel the application has dropped.
        mGps.setNaviKernel(navikernel);

        if (navikernel != null) {

            NkMapViewControl.initInstance(navikernel, this).setAutoMapPerspectiveAngle();
            NkMapViewControl.getInstance().initDayNightStyle();
            updateDistanceUnitToNaviKernel();

            // Preference changes are forwarded to the kernel only once a kernel exists. The
            // listener dereferences mNaviKernel.
            mNaviPreferences.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
            updateNaviKernelLanguageSettings(Locale.getDefault());

        // Direct access defaults need the POI catalog, so they are created only with a non-null
        // kernel.
        initDirectAccessCategories();
    }
    }

    public Gps getGps() {
        return mGps;
    }

    public synchronized NK_INaviKernel getNaviKernel() {
        return mNaviKernel;
    }

    public synchronized boolean naviKernelConnected() {
        return (mNaviKernel != null);
    }

    public NK_ObjectCache initializeObjectCache() {
        if (mObjectCache == null) {
            mObjectCache = new NK_ObjectCache();
            ObjectCacheFactory.initialize(mObjectCache);
        }
        return mObjectCache;
    }

    
    public void setRegionCode(String regionCode) {
        SharedPreferences.Editor editor = mNaviPreferences.edit();
        editor.putString("region_code", regionCode);
        editor.commit();
    }
    

    public String getRegionCode() {
        return mNaviPreferences.getString("region_code", "");
    }
    
    public void setLatitude(float latitude) {
        SharedPreferences.Editor editor = mNaviPreferences.edit();
        editor.putFloat("latitude", latitude);
        editor.commit();
    }
    
    public float getLatitude() {
        // 91 is outside the valid latitude range of -90..90, so callers can tell that no latitude
        // was ever stored.
        return mNaviPreferences.getFloat("latitude", 91f);
    }
    
    public void setLongitude(float longitude) {
        SharedPreferences.Editor editor = mNaviPreferences.edit();
        editor.putFloat("longitude", longitude);
        editor.commit();
    }
    
    public float getLongitude() {
        // 181 is outside the valid longitude range of -180..180, so it marks "never stored".
        return mNaviPreferences.getFloat("longitude", 181f);
    }
    
    public void setRegionItem(NK_ISearchResultItem item) {
    	mRegionItem = item;
    }
    
    public NK_ISearchResultItem getRegionItem() {
    	return mRegionItem;
    }
    
    /**
     * Is called when the device language was changed so that our NaviKernel
     * takes on the language settings. If the NaviKernel is not connected yet,
     * the language is applied when it is set in setNaviKernel.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Before a kernel exists there is nothing to update. setNaviKernel applies the current
        // locale later.
        if (mNaviKernel == null) {
            Log.d("NaviApp", "NaviKernel hasn't been started yet, ignore...");
            return;
        }

        updateNaviKernelLanguageSettings(newConfig.locale);
        updateDistanceUnitToNaviKernel();
    }

    private void updateNaviKernelLanguageSettings(Locale locale) {
        NK_ISettings settings = mNaviKernel.getSettings();

        NK_Language lang = findMatchedLanguage(locale);
        // The language is written only when it differs, so repeated configuration changes do not
        // reset it.
        if (settings.getLanguage() != lang)
            settings.setLanguage(lang);
    }

    public NK_Coordinates getLastKnownCoordinates() {
        final NK_IPosition position = mNaviKernel.getGpsReceiver().getLastPosition();
        // The kernel's last fix is preferred. Gps coordinates are used only when the kernel has no
        // position.
        return (position != null) ? position.getCoordinates() : mGps.getLastKnownCoordinates();
    }

    /**
     * Shows an alert that the user needs to have a position in order to search for a nearby place (thus he needs a GPS
     * signal)
     */
    public void showMissingLocationDialog(final Activity context) {
        new AlertDialog.Builder(context).setTitle(R.string.TXT_CAUTION).setMessage(R.string.TXT_AT_THE_MOMENT_NO_GPS)
                .setCancelable(false).setPositiveButton(R.string.TXT_BTN_POPUP_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                }).show();
    }

    private NK_Language findMatchedLanguage(Locale locale) {
        final String lang = locale.getLanguage();
        final String country = locale.getCountry();

        // The language and the country are compared. An "en" locale of country "US" gives US
        // English, and any other "en" locale gives English.
        if (lang.equals(new Locale("en").getLanguage())) {
            if ("US".equalsIgnoreCase(country))
                return NK_Language.LANGUAGE_US_ENGLISH;

            return NK_Language.LANGUAGE_ENGLISH;

        } else if ("cs".equals(lang)) {
            return NK_Language.LANGUAGE_CZECH;

        } else if ("da".equals(lang)) {
            return NK_Language.LANGUAGE_DANISH;

        } else if ("nl".equals(lang)) {
            return NK_Language.LANGUAGE_DUTCH;

        } else if ("fi".equals(lang)) {
            return NK_Language.LANGUAGE_FINNISH;

        } else if ("fr".equals(lang)) {
            if ("CA".equalsIgnoreCase(country))
                return NK_Language.LANGUAGE_CANADIAN_FRENCH;

            return NK_Language.LANGUAGE_FRENCH;

        } else if ("de".equals(lang)) {
            return NK_Language.LANGUAGE_GERMAN;

        } else if ("el".equals(lang)) {
            return NK_Language.LANGUAGE_GREEK;

        } else if ("hu".equals(lang)) {
            return NK_Language.LANGUAGE_HUNGARIAN;

        } else if ("it".equals(lang)) {
            return NK_Language.LANGUAGE_ITALIAN;

        } else if ("nn".equals(lang) || "nb".equals(lang) || "no".equals(lang)) {
            return NK_Language.LANGUAGE_NORWEGIAN;

        } else if ("pl".equals(lang)) {
            return NK_Language.LANGUAGE_POLISH;

        } else if ("pt".equals(lang)) {
            return NK_Language.LANGUAGE_PORTUGUESE;

        } else if ("ru".equals(lang)) {
            return NK_Language.LANGUAGE_RUSSIAN;

        } else if ("es".equals(lang)) {
            if ("US".equalsIgnoreCase(country))
                return NK_Language.LANGUAGE_US_SPANISH;

            return NK_Language.LANGUAGE_SPANISH;

        } else if ("sv".equals(lang)) {
            return NK_Language.LANGUAGE_SWEDISH;

        } else if ("tr".equals(lang)) {
            return NK_Language.LANGUAGE_TURKISH;
        }

        // For languages not supported by NK return English language
        return NK_Language.LANGUAGE_ENGLISH;
    }

    private void connectNaviKernel() {
        // clear the already routed messages
        synchronized (mFailedQueue) {
            // Failure callbacks queued before this attempt are discarded here, so only callers
            // that register after connecting starts get notified of this attempt's failure.
            mFailedQueue.clear();
        }
        NaviKernelConnector.registerNKConnectListener(new NaviKernelConnector.INaviKernelConnectorListener() {

            @Override
            public void onNKLoading() {
            }

            @Override
            public void onNKConnectionFailed(int messageCode) {
                // The code is stored before the post, so getFailureCode() already returns it when
                // the queued failure messages run on mHandler.
                mNkErrorCode = messageCode;

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // the NK connection failed,
                        // so deliver the queued failure callbacks
                        synchronized (mFailedQueue) {
                            for (Message msg : mFailedQueue) {
                                msg.sendToTarget();
                            }
                            mFailedQueue.clear();
                        }
                    }

                });
            }

            @Override
            public void onNKConnected(NK_INaviKernel kernel) {
                // The kernel is set synchronously on the connector's callback thread before
                // anything is posted. Queued callbacks therefore always find naviKernelConnected()
                // true and the settings applied.
                setNaviKernel(kernel);

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // navikernel is presumed to be connected
                        // start off the GPS
                        mGps.start();
                        synchronized (mConnectedQueue) {
                            for (Message msg : mConnectedQueue) {
                                msg.sendToTarget();
                            }
                            // The queue is cleared under the same lock as delivery, so a message
                            // added concurrently is either delivered in this pass or waits for the
                            // next connect.
                            mConnectedQueue.clear();
                        }
                    }

                });

                // Hides the speed cam POI categories in the NaviKernel if they were deactivated
                setSpeedCamsState();
            }
        });
    }

    /**
     * Takes a message or a Runnable and posts it on the Thread's queue as soon as the NK is connected.
     * 
     * @param target
     *            The handler the callback is posted to
     * @param callback
     *            The callback to be called
     */
    public void callWhenNaviKernelConnected(Handler target, Runnable callback) {
        // construct the message
        final Message msg = Message.obtain(target, callback);

        // check on NaviKernel
        if (naviKernelConnected()) {
            // if it is there it's easy -send the message
            msg.sendToTarget();
        } else {
            // otherwise request the NK connecting
            connectNaviKernel();

            // now queue the message
            synchronized (mConnectedQueue) {
                mConnectedQueue.add(msg);
            }
        }
    }

    /**
     * Returns the status code set by the failed NK-Connection attempt
     */
    public int getFailureCode() {
        return mNkErrorCode;
    }

    /**
     * Takes a message or a Runnable and posts it on the Thread's queue as soon as the NK connection fails.
     * 
     * @param target
     *            The handler the callback is posted to
     * @param callback
     *            The callback to be called
     */
    public void callWhenNaviKernelConnectionFailed(Handler target, Runnable callback) {
        // construct the message
        final Message msg = Message.obtain(target, callback);

        synchronized (mFailedQueue) {
            mFailedQueue.add(msg);
        }
    }

    /**
     * Starts the StartScreenActivity with the given target intent as extra.
     * This is only done once.
     */
    public void startActivityWhenNaviKernelConnected(final Intent target, final Activity activity) {

        // StartScreenActivity is launched at most once per process. Later calls do nothing until
        // the application is recreated.
        if (mNeedRestartActivity) {
            Intent intent = new Intent(this, StartScreenActivity.class);
            intent.putExtra("target_intent", target);
            activity.startActivity(intent);
            mNeedRestartActivity = false;
        }
    }

    /**
     * Verifies whether there are entries in the Direct access table.
     */
    private boolean hasDirectAccessCategories() {
        boolean result = false;

        Cursor cursor = PoiCategoryUtils.querySubcategoryGroup(getContentResolver());

        if (cursor != null) {
            try {
                final int accessesCount = cursor.getCount();
                result = (accessesCount != 0);
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Adds all sub-categories of the category with identifier parentId to values.
     */
    private void addAllSubcategories(ArrayList<ContentValues> values, final int parentId, final int accessIndex) {
        final NK_IPoiCatalog catalog = mNaviKernel.getPoiCatalog();
        // An unknown parentId yields null and contributes no rows.
        final NK_IPoiCategory parent = catalog.getCategory(parentId);
        if (parent != null) {
            final NK_IObjectArray<NK_IPoiCategory> subs = catalog.getSubCategories(parent);
            final int count = subs.getCount();
            for (int i = 0; i < count; i++) {
                final NK_IPoiCategory sub = subs.getArrayObject(i);
                // Capacity 3 matches the three columns put below.
                final ContentValues v = new ContentValues(3);
                v.put("parent_identifier", parentId);
                v.put("sub_identifier", sub.getIdentifier());
                v.put("accesses", accessIndex);
                values.add(v);
            }
        }
    }

    /**
     * Checks if the table for Direct Access category identifiers is empty, if so, inserts default categories.
     */
    private void initDirectAccessCategories() {
        /*
         * load the list of default identifiers from the resources and insert the subcategories of up to 3 of them
         */
        if (!hasDirectAccessCategories()) {
            final ArrayList<ContentValues> values = new ArrayList<ContentValues>();
            final int[] parentIds = getResources().getIntArray(R.array.default_direct_access_identifiers);
            final int count = parentIds.length;
            // At most DIRECT_ACCESS_COUNT parents are used, and the array position becomes the
            // access index. With 5 resource ids, only the first 3 are used, stored with accesses
            // 0, 1 and 2.
            for (int i = 0; i < count && i < DIRECT_ACCESS_COUNT; i++) {
                final int parentId = parentIds[i];
                addAllSubcategories(values, parentId, i);
            }

            // If no parent has subcategories, an empty array is inserted. The table then stays
            // empty, and the defaults are tried again on the next setNaviKernel.
            getContentResolver().bulkInsert(NaviTablesInfo.DirectAccessPoi.CONTENT_URI,
                    values.toArray(new ContentValues[0]));
        }
    }

    /**
     * Converts a location into a streamable format
     * 
     * @param location
     *            The location to be serialized
     * @return A byte array representing the location
     */
    public byte[] serializeLocation(final NK_ILocation location) {
        final NK_INaviKernel kernel = getNaviKernel();
        final NK_ISerializer serializer = kernel.getSerializer();
        final NK_ITarget target = kernel.createTarget(location);
        TargetOutputStream output = new TargetOutputStream();
        serializer.storeTarget(target, output);
        return output.getData();
    }

    /**
     * Restores a location from a streamable format
     * 
     * @param data
     *            The location representation as a byte array
     * @return The location
     */
    public NK_ILocation deserializeLocation(final byte[] data) {
        final NK_INaviKernel kernel = getNaviKernel();
        final NK_ISerializer serializer = kernel.getSerializer();
        TargetInputStream input = new TargetInputStream(data);
        final NK_ITarget target = serializer.restoreTarget(input);
        return target.getLocation();
    }

    /**
     * Gets the location stored as home address in the db
     * 
     * @return the location if a home address was store, otherwise null
     */
    public NK_ILocation getHomeLocation() {
        final NK_ILocation item;
        final String[] PROJECTION = new String[] { "geo_item" };
        final Cursor cursor = getContentResolver().query(NaviTablesInfo.Favourites.CONTENT_URI, PROJECTION,
                "home=1", null, null);

        // Only the first row with home=1 is used. Any further rows are ignored.
        if (cursor.moveToFirst()) {
            /* There is something in the Databse */
            final byte[] data = cursor.getBlob(0);
            item = deserializeLocation(data);
            // The cursor is closed on both paths before returning.
            cursor.close();
        } else {
            /* No Home address is stored in the database */
            cursor.close();
            item = null;
        }
        return item;
    }
    
    /**
     * @return the available size of the sd-card. -1 if the sd-card is not
     *         mounted
     */
    public static final long getSdAvailableSize() {
        // Retrieve the external storage state
        String state = Environment.getExternalStorageState();

        // Is the storage mounted?
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Retrieve the external storage directory
            File sdRoot = Environment.getExternalStorageDirectory();
            StatFs fs = new StatFs(sdRoot.getPath());

            // Retrieve the size of one block
            long blocksz = fs.getBlockSize();
            // Retrieve the number of free blocks
            long blocks = fs.getAvailableBlocks();
            // Return the available free memory on the external storage directory
            return blocks * blocksz;
        } else {
            // -1 is the "not mounted" result. A mounted card with no free space returns 0 instead.
            return -1;
        }
    }
    
    
    /*
     * ConfirmScreen methods
     */

    /**
     * Gives an intent to the confirm dialog
     * 
     * @param fromContext
     *            the context which is launching the dialog
     * @param nextIntent
     *            the intent to launch as soon as the user hits the continue button
     */
    public static void showConfirmScreen(final Activity fromContext, final int confirmMessageId, final int buttonTextId,
            final Intent nextIntent, boolean cancelable) {
        final Intent intent = createConfirmScreenIntent(fromContext, confirmMessageId, buttonTextId, cancelable);
        intent.putExtra("intent", nextIntent);
        fromContext.startActivity(intent);
    }

    
    
    
    /**
     * Gives an intent to the confirm dialog
     * 
     * @param fromContext
     *            the context which is launching the dialog
     * @param nextIntent
     *            the intent to launch as soon as the user hits the continuation button
     * @param requestCode
     *            the request code which is used to identify the answer intent
     */
    public static void showConfirmScreenForResult(final Activity fromContext, final int confirmMessageId,
            final int buttonTextId, final Intent nextIntent, boolean cancelable, int requestCode) {
        final Intent intent = createConfirmScreenIntent(fromContext, confirmMessageId, buttonTextId, cancelable);
        intent.putExtra("intent", nextIntent);
        fromContext.startActivityForResult(intent, requestCode);
    }

   
    /**
     * Shows the confirmation dialog with the text message and the button to be displayed
     * 
     * @param fromContext
     *            the context which is launching the dialog
     */
    public static void showConfirmScreen(final Activity fromContext, final int confirmMessageId, final int buttonTextId,
            final int requestCode) {
        final Intent intent = createConfirmScreenIntent(fromContext, confirmMessageId, buttonTextId, true);
        fromContext.startActivityForResult(intent, requestCode);
    }

    
    /**
     * Shows the confirmation dialog with the text message and the button to be displayed
     * 
     * @param fromContext
     *            the context which is launching the dialog
     * @param confirmMsg
     *            the text message to be displayed (already translated)
     * @param ok
     *            the text button to be displayed (already translated)
     */
    public static void showConfirmScreen(final Activity fromContext, final String confirmMsg, final String ok,
            final int requestCode) {
        final Intent intent = createConfirmScreenIntent(fromContext, confirmMsg, ok, true);
        fromContext.startActivityForResult(intent, requestCode);
    }

    

    /**
     * @see #createConfirmScreenIntent(Activity, String, String, boolean)
     */
    private final static Intent createConfirmScreenIntent(final Activity context, final int confirmMsgId,
            final int okBtnId, boolean cancelable) {
        return createConfirmScreenIntent(context, context.getString(confirmMsgId), context.getString(okBtnId),
                cancelable);
    }

    /**
     * Creates the intent to display a dialog via ConfirmScreen
     * 
     * @param context
     *            the {@link Context} to use
     * @param confirmMsg
     *            the confirmation message
     * @param ok
     *            the OK button title
     * @return the new intent to start ConfirmScreen
     */
    private final static Intent createConfirmScreenIntent(final Activity context, final String confirmMsg,
            final String ok, boolean cancelable) {
        Intent intent = new Intent(context, ConfirmScreen.class);
        intent.putExtra("text_message", confirmMsg);
        intent.putExtra("text_button", ok);
        intent.putExtra("cancelable", cancelable);
        return intent;
    }

    
    public static void showMessageScreenNoButton(final Activity fromContext, final String title, final String confirmMessage) {
        final Intent intent = createMessageScreenIntent(fromContext, title, confirmMessage);
        fromContext.startActivity(intent);
    }
    
    /**
     * Creates the intent to display a dialog via ConfirmScreen
     * for only a text message and a title
     * 
     * @param context
     *            the {@link Context} to use
     * @param confirmMsg
     *            the confirmation message
     * @return the new intent to start ConfirmScreen
     */
    private final static Intent createMessageScreenIntent(final Activity context, final String title, final String confirmMsg) {
        Intent intent = new Intent(context, ConfirmScreen.class);
        intent.putExtra("title", title);
        intent.putExtra("text_message", confirmMsg);
        return intent;
    }
    
    /** Returns true if this version of the app should display debug information */
    public boolean isDebugVersion() {
        return isDebugVersion;
    }

    void setDebugVersion(final boolean isDebugVersion) {
        this.isDebugVersion = isDebugVersion;
    }

    /** Returns true if this version of the app is a trial version */
    public boolean isTrialVersion() {
        // A non-empty activation code always means full version. Only without a code does the
        // resource flag decide.
        return TextUtils.isEmpty(getActivationCode()) ? getResources().getBoolean(R.bool.is_trial) : false;
    }

    /** Returns the activation code as it was inputed by user or broadcast message */
    public String getActivationCode() {
        return getSharedPreferences("install_preferences", Context.MODE_PRIVATE).getString("activationCode", "");
    }

    /** Returns phone's (this device) IMEI */
    public String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static String getChromiumGetUrl() {
        return chromiumGetUrl;
    }


    private void setSpeedCamsState() {
        SharedPreferences installPrefs = getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
        boolean speedCamsActivated = installPrefs.getBoolean("speed_cams", true);
        boolean uninstalledSpeedCams = installPrefs.getBoolean("speed_cams_uninstalled", false);
 
        if (!uninstalledSpeedCams && !speedCamsActivated) {
            NK_IPoiCatalog catalog = mNaviKernel.getPoiCatalog();
            for (int i : PoiCategoryUtils.SPEED_CAMS_IDS) {
                NK_IPoiCategory category = catalog.getCategory(i);
                if (category != null)
                    category.setVisibility(NK_Visibility.VISIBILITY_FALSE);
            }
        }
    }
    
    
    /*
     * Version.xml stuff
     */
    
    
    /**
     * Writes the version.xml file to the sd-card root directory.
     * It contains information about the client version.
     */
    public void writeVersionXml() {
        // mkdir creates only the last directory level. If a parent is missing, the method logs and
        // returns without writing.
        File file = new File(Constants.SDCARD_ROOT_DIR);
        if ( !file.exists() ) {
            if ( !file.mkdir() ) {
                Log.e(LOG_TAG, "Can't create directory " + file);
                return;
            }
        }
        Resources r = getResources();
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(new File(file, VERSION_XML)), 1024);
            bw.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n");
            bw.write("<config>\n");
            bw.write("    <software>\n");
            bw.write("        <version>"); bw.write(getClientVersion()); bw.write("</version>\n");
            // The build element is always written empty.
            bw.write("        <build>");   bw.write("</build>\n");
            bw.write("        <brand>");   bw.write(r.getString(R.string.brand));     bw.write("</brand>\n");
            bw.write("        <platform>");bw.write(getPlatform(r));                  bw.write("</platform>\n");
            bw.write("        <productprefix>");   bw.write(r.getString(R.string.product_prefix)); bw.write("</productprefix>\n");
            bw.write("        <copyright>");       bw.write(r.getString(R.string.copyright));     bw.write("</copyright>\n");
            // A device without telephony has no device id: its elements are written empty.
            bw.write("        <imei>");            bw.write(getImei() != null ? getImei() : "");  bw.write("</imei>\n");
            bw.write("        <id>");              bw.write(getHardwareId() != null ? getHardwareId() : "");  bw.write("</id>\n");
            bw.write("        <productid>");       bw.write(getDeviceId_2());  bw.write("</productid>\n");
            bw.write("    </software>\n");
            bw.write("</config>\n");
            // The flush surfaces write errors inside the try, so they are logged. Errors from the
            // close below are ignored.
            bw.flush();
        } catch (IOException ex) {
            Log.e(LOG_TAG, "Failed to write Version.xml in sd-card", ex);
        } finally {
            if (bw != null) {
                try { bw.close(); } catch (IOException ignored) {}
            }
        }
    }

    /**
     * @return Returns the current client version
     */
    public String getClientVersion() {
        final PackageManager pkgManager = getPackageManager();
        try {
            final PackageInfo info = pkgManager.getPackageInfo(getPackageName(),
                                                               PackageManager.GET_SERVICES);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public String getPlatform(Resources r) {
        return isTrialVersion()
               ? r.getString(R.string.platform_trial)
               : r.getString(R.string.platform_full_license);
    }

    public String getHardwareId() {
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public String getDeviceId_2() {
        // The result is always "A7" followed by the registration code. With no stored code, it is
        // just "A7".
        return "A7" + getRegistrationCode();
    }

    public String getRegistrationCode() {
        return getChromiumSharedPreferences().getString("registrationCode", "");
    }

    SharedPreferences getChromiumSharedPreferences() {
        return getSharedPreferences("install_preferences", 0);
    }
}
