package com.rentatec.navigator.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.Constants;
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.navigator.hmi.googlels.GoogleResultItem;
import com.rentatec.navigator.http.chromium.ChromiumContentInfo;
import com.rentatec.navigator.http.chromium.ChromiumFileInfo;
import com.rentatec.navigator.http.chromium.ChromiumRequest;
import com.rentatec.navigator.http.chromium.ChromiumResponse;
import com.rentatec.navigator.http.chromium.ChromiumSession;
import com.rentatec.navigator.http.chromium.ChromiumTmoProductInfo;
import com.rentatec.navigator.http.chromium.ResponseParsingException;
import com.rentatec.navigator.service.util.InstallationDbOpenHelper;
import com.rentatec.navigator.service.xml.FileNode;
import com.rentatec.navigator.service.xml.InstallNode;
import com.rentatec.navigator.service.xml.InstallXmlParser;
import com.rentatec.navigator.service.xml.UpdateNode;
import com.rentatec.nk.iface.NK_Coordinates;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.SAXException;

public class ChromiumService extends Service {

	private static final String TAG = "ChromiumService";
	
	private static final String SCHEME_NAME_HTTP = "http";
	private static final String SCHEME_NAME_HTTPS = "https";
	private static final int SCHEME_PORT_HTTP = 80;
	private static final int SCHEME_PORT_HTTPS = 443;

	private static final int CONNECTION_TIMEOUT = 10000;
	private static final int SOCKET_TIMEOUT = 20000;
	private static final int SOCKET_BUFFER_SIZE = 8 * 1024;

	private static final int BUFFER_SIZE = 8096;
	
	// Handler IDs
	private static final int ID_REGISTER = 1;
	private static final int ID_CHECK_TRIAL_EXPIRED = 2;
	private static final int ID_ACTIVATE = 3;
	private static final int ID_DISCOVER_CONTENTS = 4;
	private static final int ID_CANCEL = 5;
	private static final int ID_DOWNLOAD = 6;
	private static final int ID_GET_TMO_PRODUCTS = 7;
	private static final int ID_REGISTER_TMO_PRODUCT = 8;
	private static final int ID_GOOGLE_LS = 9;
	
	// Parameter separator of Chromium in case of asking many parameters
	// i.e. installation package id list for download
	private static final String CHROMIUM_PARAMETER_SEPARATOR = ";";
	
	// Ending string of part which contains parameters which can be repeated more times
	private static final String CHROMIUM_REPEAT_PARAMETER_ENDING = "$";

	// Key of the string argument (URL, query, serial code, product key) that a call hands to the worker
	private static final String KEY_ARGUMENT = "argument";
    
    // Flag whether download process is canceled or not
    public static boolean downloadCanceled = false;

	DefaultHttpClient mHttpClient;
	
	private ChromiumSession mSession;
	ServiceHandler mHandler;
	private HandlerThread mWorkerThread;
	
	private NaviApp app = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		this.app = (NaviApp) getApplication();
		
		// Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        mWorkerThread = new HandlerThread("ChromiumService worker");
        mWorkerThread.start();
        // Get the HandlerThread's Looper and use it for our Handler 
        mHandler = new ServiceHandler(mWorkerThread.getLooper());
        
        mHttpClient = createHttpClient();
        mSession = new ChromiumSession(mHttpClient);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	 
	@Override
	public void onDestroy()
	{
		// Quit the looper for worker thread
        if (mWorkerThread != null)
        {   
        	// Messages still queued are dropped. The connection manager is shut down afterwards,
        	// closing pooled connections.
        	mWorkerThread.getLooper().quit();
        }
        mHttpClient.getConnectionManager().shutdown();
        super.onDestroy();
	}

	/** Binder for clients. Each call posts a message to the worker thread. */
	private final IChromiumService.Stub mBinder = new IChromiumService.Stub() {

		/**
	     * Starts the registration process. 
	     * @param callback will be called with the status code when registration completed.
	     */
		public void register(IRegistrationListener callback) throws RemoteException {
			Message msg = Message.obtain(mHandler);
			msg.what = ID_REGISTER;
			msg.obj = callback;
			msg.sendToTarget();
		}

		public void checkTrialExpired(ICheckExpiredListener callback) throws RemoteException {
			Message msg = Message.obtain(mHandler);
			msg.what = ID_CHECK_TRIAL_EXPIRED;
			msg.obj = callback;
			msg.sendToTarget();
		}

		public void activate(String serialCode, IActivationListener callback) throws RemoteException {
			Message msg = Message.obtain(mHandler);
			msg.what = ID_ACTIVATE;
			msg.obj = callback;
			msg.getData().putString(KEY_ARGUMENT, serialCode);
			msg.sendToTarget();
		}

		public void discoverAvailableContents(IDiscoveryListener callback) throws RemoteException {
			Message msg = Message.obtain(mHandler);
			msg.what = ID_DISCOVER_CONTENTS;
			msg.obj = callback;
			msg.sendToTarget();
		}

		public void download(String url, IDownloadListener callback) throws RemoteException {
			Message msg = Message.obtain(mHandler);
			msg.what = ID_DOWNLOAD;
			msg.obj = callback;
			msg.getData().putString(KEY_ARGUMENT, url);
			msg.sendToTarget();
		}

		public void cancel() throws RemoteException {
			Message msg = Message.obtain(mHandler);
			msg.what = ID_CANCEL;
			msg.sendToTarget();			
		}

		public void getTmoProductList(ITmoProductListListener callback) throws RemoteException {
			Message msg = Message.obtain(mHandler);
			msg.what = ID_GET_TMO_PRODUCTS;
			msg.obj = callback;
			msg.sendToTarget();
		}

		public void registerTmoProduct(String productKey,
				ITmoRegistrationListener callback) throws RemoteException {
			Message msg = Message.obtain(mHandler);
			msg.what = ID_REGISTER_TMO_PRODUCT;
			msg.obj = callback;
			msg.getData().putString(KEY_ARGUMENT, productKey);
			msg.sendToTarget();
		}

		public void googleLS(String query, IGoogleLSListener callback) throws RemoteException {
			Message msg = Message.obtain(mHandler);
			msg.what = ID_GOOGLE_LS;
			msg.obj = callback;
			msg.getData().putString(KEY_ARGUMENT, query);
			msg.sendToTarget();			
		}
		
	};

	/**
	 * Creates a DefaultHttpClient instance.
	 * 
	 * @return DefaultHttpClient using a ThreadSafeClientConnManager.
	 */
	public static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();

		// Turn off stale checking.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        // Connection timeout of 10 seconds and socket timeout of 20 seconds.
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        // The socket timeout limits the wait between data packets, not the whole transfer. A slow
        // but steady download does not time out after 20 s.
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        Scheme http = new Scheme(SCHEME_NAME_HTTP, PlainSocketFactory.getSocketFactory(), SCHEME_PORT_HTTP);
        schemeRegistry.register(http);

        // Add https support
        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        Scheme https = new Scheme(SCHEME_NAME_HTTPS, sslSocketFactory, SCHEME_PORT_HTTPS);
        schemeRegistry.register(https);
        
        // The thread-safe manager lets one client serve several requests. The client is created in
        // a static method and can be used outside this service.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}
	
	/**
	 * Gets the IMSI associated with the SIM card in the current device.
	 * 
	 * @return IMSI as String
	 */
	private String getImsi() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager returns null here when no subscriber ID is available, and null is then
        // sent as the imsi parameter.
        String imsi = tm.getSubscriberId();
        return imsi;
	}

	/**
	 * Gets the client type of the current device.
	 * 
	 * @return client type as String
	 */
	String getClientType() {
	    final Resources res = getResources();
		String brand = res.getString(R.string.brand);
		String platform = app.getPlatform(res);
		return (brand + "_" + platform);
	}
	
	/**
	 * Gets the partner ID of the current device.
	 * 
	 * @return partner ID as String
	 */
	String getPartnerId() {
		Resources res = getResources();
		return res.getString(R.string.sales_partner_id);
	}
	
	/**
	 * Gets the map partner ID of the current device.
	 * 
	 * @return partner ID as String
	 */
	String getMapPartnerId() {
		Resources res = getResources();
		return res.getString(R.string.map_partner_id);
	}

	/**
	 * Gets the VAT country code of the current device.
	 * 
	 * @return vat country code as String
	 */
	String getVatCountryCode() {
		Resources res = getResources();
		return res.getString(R.string.vat_country_code);
	}

	/**
	 * Gets the serial code of the current device.
	 * 
	 * @return serial code as int
	 */
	int getSerialCode() {
		Resources res = getResources();
		return res.getInteger(R.integer.serial_code);
	}

	/**
	 * Gets the locale of the current device.
	 * 
	 * @return locale as String in format like "en_US"
	 */
	String getLocale() {
		Locale locale = Locale.getDefault();
		// If the default locale has no country, this yields a trailing underscore, for example
		// "en_".
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	/**
	 * Gets the Preference object for Chromium
	 * 
	 * @return preference object
	 */
    SharedPreferences getChromiumSharedPreferences() {
        return getSharedPreferences("install_preferences", Context.MODE_PRIVATE);
    }
    
    /**
     * Gets the current coordinates from the current device.
     * 
     * @return coordinates as String in format like 11.474859;48.157314. null if not available.
     */
    String getNear() {
        NK_Coordinates coords = this.app.getLastKnownCoordinates();

        if(coords == null) {
            return(null);
        }

        final double latitude = coords.getLatitude();
        final double longitude = coords.getLongitude();
        // Latitude comes first: 48.157314 and 11.474859 give "48.157314;11.474859".
        // Double-to-string conversion uses exponent notation below 0.001, for example "1.0E-4".
        return latitude + ";" + longitude;
    }	
	
	/**
	 * Parses download packages information from raw response from Chromium. 
	 * It fills the information to an ArrayList. 
	 * Packages which need no download are not put in the list.
	 * The raw response from Chromium is expected as below, repeated until "$":
	 * Integer field downloadPackageId;String field fileName;
	 * String field md5Sum;String field installXml;
	 * String field ("true" or "false") whether the package is required.
	 * The required flag is only present if installXml is not empty.
	 * 
	 * @param response data from Chromium
	 * 
	 * @return content information as ChromiumFileInfo in an ArrayList
	 */
	ArrayList<ChromiumFileInfo> parseDownloadPackages(ChromiumResponse response) throws ResponseParsingException {
		ArrayList<ChromiumFileInfo> packages = new ArrayList<ChromiumFileInfo>();
        ArrayList<ChromiumFileInfo> notRequiredPackages = new ArrayList<ChromiumFileInfo>();
		while (!CHROMIUM_REPEAT_PARAMETER_ENDING.equals(response.peekNextField())) {
			ChromiumFileInfo info = new ChromiumFileInfo();
			boolean needDownload = false;
			info.downloadPackageId = response.getNextInt();			
			info.fileName = response.getNextField();
			info.md5Sum = response.getNextField();
			info.installXml = response.getNextField();
			// A package with an empty installXml carries no required flag, so skipping here keeps
			// the field positions in step. Such a package is never returned.
			if (TextUtils.isEmpty(info.installXml)) {
			    continue;
			}

			// If the package is needed to download, put it into return-value directly.
			// Otherwise deal with other packages which needed first, at last deal with those not needed.
			if (response.getNextField().trim().toLowerCase().equals("true")) {
			    needDownload = handlePackage(info);
            } else {
                notRequiredPackages.add(info);
            }

			if (needDownload) {
                packages.add(info);
            }
		}
		for (ChromiumFileInfo fileInfo : notRequiredPackages) {
		    // Hand over related info to get the exact size
		    if (handlePackage(fileInfo)) {
		        packages.add(fileInfo);
		    }
		}
		// This consumes the "$" terminator, so the caller's next read (mappingInfo in
		// getContentInfos) starts after it.
		response.skipNextField();
		return packages;
	}
	
	/* Check whether the package needs to be downloaded.
	 * 
	 * Parse the install.xml from Base-64 coded string, 
	 * then check whether each file is already there.
	 * If yes, check the fileSize field of the file and the current size of the file.
	 * If as expected, no download needed. 
	 * If it is not as expected, we will delete the file and download it again.
	 */
	private boolean handlePackage(ChromiumFileInfo info) {
	    // Returns true if at least one file marked for install is missing or has a different size
	    // than fileSize in install.xml.
	    boolean needDownload = false;
        try {
            InstallXmlParser parser = new InstallXmlParser();
            InstallNode install = parser.parseBase64(info.installXml);
            for (UpdateNode updateNode : install.mUpdates) {
                for (FileNode fileNode : updateNode.mFiles) {
                    String path;
                    // The local path wins over the client path. The flag always comes from the
                    // client node, so a file node without one ends the package in the
                    // NullPointerException handler below.
                    if (fileNode.mLocal != null) {
                        path = fileNode.mLocal.mPath;
                    } else {
                        path = fileNode.mClient.mPath;
                    }
                    int updateFlag = fileNode.mClient.mFlag;
                    
                    // Flag 0: file is to be installed, flag 4: file is to be deleted
                    File file = new File(Constants.SDCARD_FILE_ROOT, path);
                    // The path comes from the server's install XML and is joined to the file root.
                    // Deletions below may only touch files that resolve inside that root.
                    if (!isInsideFileRoot(file)) {
                        Log.e(TAG, "Ignoring file outside of file root: " + path);
                        continue;
                    }
                    if (updateFlag == 0) {
                        if (file.exists()) {
                            // A size mismatch deletes the file so the download, which skips
                            // existing files, writes it again.
                            if (file.length() != fileNode.mFileSize) {
                                needDownload = true;
                                file.delete();
                            }
                        } else {
                            needDownload = true;
                        }
                    } else if (updateFlag == 4) {
                        file.delete();
                    } else {
                        Log.e(TAG, "Unsupported install operation " + updateFlag);
                    }
                }
            }
        } catch (SAXException e) {
            Log.e(TAG, "SAXException occurs when parse file info from xml");
        } catch (IOException e) {
            Log.d(TAG, "IOException occurs when parse file info from xml");
        } catch (NullPointerException e) {
            Log.d(TAG, "NPE occurs while parsing install.xml");
        }
	    return needDownload;
	}

	/* Checks whether the given file resolves to a location below Constants.SDCARD_FILE_ROOT. */
	private static boolean isInsideFileRoot(File file) throws IOException {
	    // Both sides are canonicalised so that ".." segments and symbolic links are resolved
	    // before the prefix test. Canonicalisation can throw IOException; handlePackage and
	    // download catch it, so one bad path ends that package or that download rather than the
	    // service.
	    String root = new File(Constants.SDCARD_FILE_ROOT, ".").getCanonicalPath();
	    String path = file.getCanonicalPath();
	    // The separator is appended so that a sibling directory sharing the root's name as a
	    // prefix is not accepted. If the root resolves to /r, then /r2/a fails the check, while
	    // /r/a passes.
	    String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
	    return path.equals(root) || path.startsWith(rootPrefix);
	}
	
	/**
	 * Gets content information from raw response which is expected as below,
	 * repeated while there are more fields:
	 * Integer field contentId;
	 * download packages (see parseDownloadPackages());
	 * String field mappingInfo;
	 * 
	 * @param response data from Chromium
	 * 
	 * @return content information as ChromiumContentInfo in an ArrayList
	 */
	ArrayList<ChromiumContentInfo> getContentInfos(ChromiumResponse response) throws ResponseParsingException {
		ArrayList<ChromiumContentInfo> contentInfos = new ArrayList<ChromiumContentInfo>();
		// Each content is its id, then its packages up to "$", then its mapping info, and this
		// repeats until the response has no more fields.
		while (response.hasMoreField()) {
			ChromiumContentInfo info = new ChromiumContentInfo();
			info.contentId = response.getNextInt();
			info.filesInfo = parseDownloadPackages(response);
			info.mappingInfo = response.getNextField();
			contentInfos.add(info);
		}
		return contentInfos;
	}
	
	/**
	 * Delivers content information in the format below:
	 * Integer contentId;Integer downloadPackageId; for each package of each content,
	 * followed by a single "$".
	 * 
	 * @param contentInfos content information as ChromiumContentInfo in an ArrayList
	 * 
	 * @return content information as String, null if there is no content
	 */
	String getContentInfo(ArrayList<ChromiumContentInfo> contentInfos) {
		// For contents 7 (packages 3 and 5) and 9 (package 2) the result is "7;3;7;5;9;2;$".
		// Contents without packages add nothing, so a non-empty list can yield just "$". null is
		// returned only for a null or empty list.
		if (contentInfos == null || contentInfos.isEmpty()) {
			return null;
		} else {
			StringBuilder info = new StringBuilder();
			for (ChromiumContentInfo contentInfo : contentInfos) {
				for (ChromiumFileInfo fileInfo : contentInfo.filesInfo) {
					info.append(contentInfo.contentId).append(CHROMIUM_PARAMETER_SEPARATOR);
					info.append(fileInfo.downloadPackageId).append(CHROMIUM_PARAMETER_SEPARATOR);
				}
			}
			info.append(CHROMIUM_REPEAT_PARAMETER_ENDING);
			return info.toString();
		}		
	}
	
	/**
	 * Updates the prepared content information from raw response from Chromium 
	 * which is expected as below:
	 * Integer packageId;String fileName;Integer fileSize;Integer fileSizeUncompressed;
	 * String md5Sum;String url;
	 * Please see the parseDownloadPackages() and getContentInfos() for each return fields of raw data
	 * 
	 * @param response data from Chromium
	 * @param contentInfos content information as ChromiumContentInfo in an ArrayList
	 */
	void updateContentInfos(ChromiumResponse response, ArrayList<ChromiumContentInfo> contentInfos) throws ResponseParsingException {
		// Each record has six fields. A truncated record throws ResponseParsingException, and
		// records already applied stay applied.
		while (response.hasMoreField()) {
			int packageId = response.getNextInt();
			String fileName = response.getNextField();
			int fileSize = response.getNextInt();
			int fileSizeUncompressed = response.getNextInt();
			String md5Sum = response.getNextField();
			String url = response.getNextField();
			for (ChromiumContentInfo contentInfo : contentInfos) {
				ArrayList<ChromiumFileInfo> filesInfo = contentInfo.filesInfo;
				for (ChromiumFileInfo fileInfo : filesInfo) {
					// Both package id and file name must match. Every content holding that package
					// is updated, and records that match nothing are ignored.
					if (fileInfo.downloadPackageId == packageId && fileInfo.fileName.equals(fileName)) {
						fileInfo.fileSize = fileSize;
						fileInfo.fileSizeUncompressed = fileSizeUncompressed;
						fileInfo.md5Sum = md5Sum;
						fileInfo.url = url;
					}
				}
			}
		}
	}
	
	/**
	 * Saves the downloadable content information to the database.
	 * The raw data structure:
	 * @see parseDownloadPackages()
	 * @see getContentInfos()
	 * @see updateContentInfos()
	 */
    void saveContentInfos(ArrayList<ChromiumContentInfo> contentInfos) {
    	InstallationDbOpenHelper helper = InstallationDbOpenHelper.getInstance(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The table is cleared first, so it only ever holds the latest discovery. One row is
        // written per package of each content.
        db.delete("contentlist", null, null);
        for (ChromiumContentInfo contentInfo : contentInfos) {
        	for (ChromiumFileInfo fileInfo : contentInfo.filesInfo) {
	            ContentValues values = new ContentValues(10);
	            values.put("item_id", contentInfo.contentId);
	            values.put("mapping_info", contentInfo.mappingInfo);
	            values.put("package_id", fileInfo.downloadPackageId);
	            values.put("file_name", fileInfo.fileName);
	            values.put("md5_sum", fileInfo.md5Sum);
	            values.put("install_xml", fileInfo.installXml);
	            values.put("file_size", fileInfo.fileSize);
	            values.put("file_size_uncompressed", fileInfo.fileSizeUncompressed);
	            values.put("url", fileInfo.url);
	            db.insert("contentlist", null, values);
        	}
        }
        helper.close();
    }
	
	/**
	 * Gets TMO product information from raw response from Chromium.
	 * It fills the information to an ArrayList.
	 * The raw response from Chromium is expected as below:
	 * String variable field key;String variable field name;
	 * String variable field description;String variable field version;
	 * boolean variable field isBase;boolean variable field isSubscription;
	 * float variable field price;String variable field currency;
	 * String variable field activationState;
	 * String variable field expirationDate
	 * 
	 * @param response data from Chromium
	 * 
	 * @return TMO product information as ChromiumTmoProductInfo in an ArrayList
	 */
	ArrayList<ChromiumTmoProductInfo> getProductList(ChromiumResponse response) throws ResponseParsingException {
		// Each product is ten fields in fixed order, repeated until the response has no more
		// fields.
		ArrayList<ChromiumTmoProductInfo> productList = new ArrayList<ChromiumTmoProductInfo>();
		while (response.hasMoreField()) {
			ChromiumTmoProductInfo product = new ChromiumTmoProductInfo();
			product.key = response.getNextField();
			product.name = response.getNextField();
			product.description = response.getNextField();
			product.version = response.getNextField();
			product.isBase = response.getNextBoolean();
			product.subscription = response.getNextBoolean();
			product.price = Float.valueOf(response.getNextField());
			product.currency = response.getNextField();
			product.activationState = response.getNextField();
			product.expirationDate = response.getNextField();
			productList.add(product);
		}
		return productList;		
	}

    /**
     * Gets Google LS result information from raw response from Chromium.
     * It fills the information to an ArrayList.
     * The raw response from Chromium is expected as below:
     * String variable field name;String variable field addr;String variable field city;
     * String variable field region;String variable field postalcode;String variable field country;
     * String variable field "latitude,longitude";String variable field phone;float variable field rating;
     * review as the rest of the line;
     * 
     * @param response data from Chromium
     * 
     * @return Google LS results as GoogleResultItem in an ArrayList
     */
    ArrayList<GoogleResultItem> getGoogleResultItems(ChromiumResponse response) throws ResponseParsingException {
        ArrayList<GoogleResultItem> results = new ArrayList<GoogleResultItem>();
        while (response.hasMoreField()) {
            GoogleResultItem g = new GoogleResultItem();
            g.setName(response.getNextField());
            g.setAddr(response.getNextField());
            g.setCity(response.getNextField());
            g.setRegion(response.getNextField());
            g.setPostalCode(response.getNextField());
            g.setCountry(response.getNextField());
            // If a coordinate cannot be parsed, both are set to 0.0, so 0,0 stands for an unknown
            // position here.
            String latlon[] = response.getNextField().split(",");
            try {
                g.setLatitude(new Float(latlon[0].trim()));
                g.setLongitude(new Float(latlon[1].trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                g.setLatitude(0.0f);
                g.setLongitude(0.0f);
            }
            g.setPhone(response.getNextField());
            try {
                g.setRating(new Float(response.getNextField().trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                g.setRating(0.0f);
            }
            // The review takes the rest of the line, so it may contain separators, and the next
            // item starts on the following line.
            g.setReview(response.getNextLine());
            results.add(g);
        }
        return results;
    }    
	
	/**
	 * Saves the remaining time of trial version to the preferences.
	 * 
	 * @param remainingTimeInDays remaining time of trial version in days.
	 */
	void saveRemainingTime(int remainingTimeInDays) {
        SharedPreferences prefs = getChromiumSharedPreferences();
        SharedPreferences.Editor editPrefs = prefs.edit();

        // Save as registered and the trialRemainingTime
        editPrefs.putBoolean("isRegistered", true);
        // commit() writes synchronously. Neither save method clears the value the other one
        // stores.
        editPrefs.putInt("trialRemainingTime", remainingTimeInDays);
        editPrefs.commit();
	}

	/**
	 * Saves the activation code to the preferences.
	 * 
	 * @param activationCode unique activation code to be stored.
	 */
	void saveActivationCode(String activationCode) {
        SharedPreferences prefs = getChromiumSharedPreferences();
        SharedPreferences.Editor editPrefs = prefs.edit();

        // Save as registered and the activationCode
        editPrefs.putBoolean("isRegistered", true);
        editPrefs.putString("activationCode", activationCode);
        editPrefs.commit();
	}

	void register(Message msg) {
        IRegistrationListener callback = (IRegistrationListener) msg.obj;
        
        // The callback receives the HTTP status if it is not 200, the command status if it is not
        // 100, -1 if the body cannot be parsed, or else the command status.
        int status = -1;
        boolean isTrial = app.isTrialVersion();

        // Send to Chromium.

        // Make request
        ChromiumRequest request = new ChromiumRequest("reg_onboard_android");
        request.addParameter("device_id", app.getDeviceId_2());
        request.addParameter("hardware_id", app.getHardwareId());
        request.addParameter("client_type", getClientType());
        request.addParameter("client_version", app.getClientVersion());
        request.addParameter("trial", isTrial);
        if (!isTrial) {
        	request.addParameter("serial_code", getSerialCode());
        }
        
        // Send request
        ChromiumResponse response = mSession.send(request);
        
        int statusCode = response.getStatusCode();
        if (statusCode != 200) {
            try {
                callback.onCompletion(statusCode);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in register callback");
            }
            return;
        }

        status = response.getCmdStatusCode();
        if (status != 100) {
            try {
                callback.onCompletion(status);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in register callback");
            }
            return;
        }

        // Handle response
        try {
            String field = response.peekNextField();
            // In trial mode, a first field of "true" or "false" means the server sent trial data.
            // Anything else is read as an activation code. peekNextField does not consume, so the
            // else branch still reads that field.
            if (isTrial
                    && (field.toLowerCase().equals("true")
                            || field.toLowerCase().equals("false"))) {
                
                // Read only to move past the field, so the remaining time is read from the right
                // position.
                boolean trialExpired = response.getNextBoolean();
                int trialRemainingTime = response.getNextInt();

                // Save the trial remaining time to the preferences
                saveRemainingTime(trialRemainingTime);
            } else {
                String activationCode = response.getNextField();

                // Save activation code to the preferences
                saveActivationCode(activationCode);
            }
            
            // Write the version file for the currently installed client
           this.app.writeVersionXml();
        } catch (ResponseParsingException e) {
            status = -1;
        }
        
        try {
            callback.onCompletion(status);
        } catch (RemoteException e) {
            Log.d(TAG, "RemoteException in register callback");
        }
	}

	/**
	 * Asks the server for the remaining time of trial version 
	 * and pushes it to the trial registration screen.
	 */
	void checkTrialExpired(Message msg) {
        ICheckExpiredListener callback = (ICheckExpiredListener) msg.obj;
        int status = -1;
    	int trialRemainingTime = 0;

        // Send to Chromium.

        // Make request
        ChromiumRequest request = new ChromiumRequest("reg_onboard_android");
        request.addParameter("device_id", app.getDeviceId_2());
        request.addParameter("hardware_id", app.getHardwareId());
        request.addParameter("client_type", getClientType());
        request.addParameter("client_version", app.getClientVersion());
        request.addParameter("trial", true);
        
        // Send request
        ChromiumResponse response = mSession.send(request);
        
        int statusCode = response.getStatusCode();
        if (statusCode != 200) {
            try {
                callback.onCompletion(statusCode, trialRemainingTime);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in register callback");
            }
            return;
        }

        status = response.getCmdStatusCode();
        if (status != 100) {
            try {
                callback.onCompletion(status, trialRemainingTime);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in checkTrialExpired callback");
            }
            return;
        }

        // Handle response
        try {
            // Read only to move past the field. If the next int cannot be read, the remaining time
            // reported stays 0.
            boolean trialExpired = response.getNextBoolean();
            trialRemainingTime = response.getNextInt();
            
            // Save the trial remaining time to the preferences
            saveRemainingTime(trialRemainingTime);
        } catch (ResponseParsingException e) {
            status = -1;
        }
        
        try {
            callback.onCompletion(status, trialRemainingTime);
        } catch (RemoteException e) {
            Log.d(TAG, "RemoteException in checkTrialExpired callback");
        }
        
	}

	void activate(Message msg) {
        IActivationListener callback = (IActivationListener) msg.obj;
        int status = -1;

        // Send to Chromium.

        // Make request
        ChromiumRequest request = new ChromiumRequest("reg_onboard_android");
        request.addParameter("device_id", app.getDeviceId_2());
        request.addParameter("hardware_id", app.getHardwareId());
        request.addParameter("client_type", getClientType());
        request.addParameter("client_version", app.getClientVersion());
        request.addParameter("trial", false);
        request.addParameter("serial_code", msg.getData().getString(KEY_ARGUMENT));
        
        // Send request
        ChromiumResponse response = mSession.send(request);
        
        int statusCode = response.getStatusCode();
        if (statusCode != 200) {
            try {
                callback.onCompletion(statusCode);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in register callback");
            }
            return;
        }

        status = response.getCmdStatusCode();
        if (status != 100) {
            try {
                callback.onCompletion(status);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in activate callback");
            }
            return;
        }

        // Handle response
        try {
            String activationCode = response.getNextField();
            
            // Save activation code to the preferences
            saveActivationCode(activationCode);
            // Write the version file for the currently installed client
            this.app.writeVersionXml();
        } catch (ResponseParsingException e) {
            status = -1;
        }
        
        try {
            callback.onCompletion(status);
        } catch (RemoteException e) {
            Log.d(TAG, "RemoteException in activate callback");
        }
	}

	/**
	 * Three requests run in order: login_live, content_list, content_url. Each must return HTTP
	 * success and command success before the next is sent, and the callback gets the code of the
	 * first step that fails.
	 */
	void discoverAvailableContents(Message msg) {
        IDiscoveryListener callback = (IDiscoveryListener) msg.obj;
        
        // Make request
        ChromiumRequest loginLiveReq = new ChromiumRequest("login_live");
        loginLiveReq.addParameter("device_id", app.getDeviceId_2());
        loginLiveReq.addParameter("hardware_id", app.getHardwareId());
        loginLiveReq.addParameter("imei_code", app.getImei());
        loginLiveReq.addParameter("activated", !app.isTrialVersion());
        
        // Send request
        ChromiumResponse loginLiveResp = mSession.send(loginLiveReq);
        
        int statusCode = loginLiveResp.getStatusCode();
        if (statusCode != 200) {
            try {
                callback.onCompletion(statusCode);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discover contents callback");
            }
            return;
        }

        int status = loginLiveResp.getCmdStatusCode();
        if (status != 100) {
            try {
                callback.onCompletion(status);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discover contents callback");
            }
            return;
        }
        
        // Make request
        ChromiumRequest contentListReq = new ChromiumRequest("content_list");
        contentListReq.addParameter("device_id", app.getDeviceId_2());
        contentListReq.addParameter("hardware_id", app.getHardwareId());
        contentListReq.addParameter("client_type", getClientType());
        contentListReq.addParameter("client_version", app.getClientVersion());
        contentListReq.addParameter("locale", getLocale());

        // Send request
        ChromiumResponse contentListResp = mSession.send(contentListReq);

        statusCode = contentListResp.getStatusCode();
        if (statusCode != ChromiumResponse.HTTP_SUCCESS) {
            try {
                callback.onCompletion(statusCode);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discover contents callback");
            }
            return;
        }

        status = contentListResp.getCmdStatusCode();
        if (status != ChromiumResponse.CHROMIUM_SUCCESS) {
            try {
                callback.onCompletion(status);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discover contents callback");
            }
            return;
        }
        
        // Handle response
        ArrayList<ChromiumContentInfo> contentInfos;
        try {
        	contentInfos = getContentInfos(contentListResp);
        } catch (ResponseParsingException e) {
        	try {
        		callback.onCompletion(ChromiumResponse.CHROMIUM_GENERAL_ERROR);
        	} catch (RemoteException e1) {
        		Log.d(TAG, "RemoteException in discover contents callback");
        	}
        	return;
        }
        
        // Make request
        ChromiumRequest contentUrlReq = new ChromiumRequest("content_url");
        // The server's answer to this lists URLs and sizes only for the packages named here, that
        // is, those parseDownloadPackages kept.
        contentUrlReq.addParameter("content_info", getContentInfo(contentInfos));
        contentUrlReq.addParameter("device_id", app.getDeviceId_2());
        contentUrlReq.addParameter("hardware_id", app.getHardwareId());
        
        // Send request
        ChromiumResponse contentUrlResp = mSession.send(contentUrlReq);

        statusCode = contentUrlResp.getStatusCode();
        if (statusCode != ChromiumResponse.HTTP_SUCCESS) {
            try {
                callback.onCompletion(statusCode);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discover contents callback");
            }
            return;
        }

        status = contentUrlResp.getCmdStatusCode();
        if (status != ChromiumResponse.CHROMIUM_SUCCESS) {
            try {
                callback.onCompletion(status);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in discover contents callback");
            }
            return;
        }
        
        // Handle response
        try {
            // Saving happens only after the URLs are merged. If parsing the URLs fails, the table
            // keeps its previous contents.
            updateContentInfos(contentUrlResp, contentInfos);
            saveContentInfos(contentInfos);
        } catch (ResponseParsingException e) {
            status = ChromiumResponse.CHROMIUM_GENERAL_ERROR;
        }
        
        try {
            callback.onCompletion(status);
        } catch (RemoteException e) {
            Log.d(TAG, "RemoteException in discover contents callback");
        }
	}

	void cancel() {
        // Cancel the running Chromium session request
        if (null != mSession) {
            mSession.cancel();
        }
	}

	void download(Message msg) {
        IDownloadListener callback = (IDownloadListener) msg.obj;
        
        HttpGet get;
        HttpResponse response;
        InputStream is = null;
        FileOutputStream fos = null;
        ZipInputStream zis = null;
        byte[] data = new byte[BUFFER_SIZE];
        long progress = 0; // Progress to be sent to the caller
        
        try {
            // Send the get request and store the response as an InputStream 
			get = new HttpGet(msg.getData().getString(KEY_ARGUMENT));
            response = mHttpClient.execute(get);
            int httpStatus = response.getStatusLine().getStatusCode();
            // A cancel set before the body is read is reported like a network failure. abort()
            // releases the connection without reading the entity.
            if (httpStatus != ChromiumResponse.HTTP_SUCCESS || downloadCanceled) {
            	Log.e(TAG, "HTTP status code: " + httpStatus);
            	get.abort();
                if (callback != null) {
                	callback.onCompletion(ChromiumResponse.NETWORK_ERROR);
                }
                return;
          	}

            // Process the Zipped stream
            is = response.getEntity().getContent();
            zis = new ZipInputStream(is);
           	ZipEntry ze = null;
           	
            // The cancel flag is checked between entries and between reads, so a cancel takes
            // effect within one buffer.
            while (((ze = zis.getNextEntry()) != null) && !downloadCanceled) {
               String extractPath = ze.getName();
               File currFile = new File(Constants.SDCARD_FILE_ROOT, extractPath);

               // A zip entry name such as "../x" is joined to the file root. It would then resolve
               // outside the root, so such entries are skipped and never written.
               if (!isInsideFileRoot(currFile)) {
                    Log.e(TAG, "Skipping zip entry outside of file root: " + extractPath);
                    zis.closeEntry();
                    continue;
               }

               // Existing files are never overwritten. A file must be removed first to be
               // replaced, as handlePackage does when a size does not match.
               if (currFile.exists()) {
                    zis.closeEntry();
                    continue;
           	   }

               if (ze.isDirectory()) {
                    currFile.mkdir();
                    zis.closeEntry();
                    continue;
               }

               File newFileDir = currFile.getParentFile();
               if (!newFileDir.exists()) {
            	   newFileDir.mkdirs();
               }

               // fos holds the stream of the current entry. It is closed after each entry and
               // again in finally, where it only matters if a write threw.
               fos = new FileOutputStream(currFile);
               int count;
     	       // ZipInputStream.read returns -1 at the end of the current entry, not the whole
     	       // archive. So this loop writes one file.
     	       while (((count = zis.read(data, 0, BUFFER_SIZE)) != -1) && !downloadCanceled) {
     	    	   fos.write(data, 0, count);
     	    	   progress += count;
     	    	   // Progress is reported in batches, as a delta since the last report, not as a
     	    	   // running total. Only an accumulated amount above BUFFER_SIZE triggers a
     	    	   // report. With 8096-byte reads, the first read (8096) is held back and the
     	    	   // second reports 16192. The counter is not reset between entries.
     	    	   if (callback != null && progress > BUFFER_SIZE && !downloadCanceled) {
     	    		   callback.onProgressUpdate(progress);
     	    		   progress = 0;
     	    	   }
     	       }
     	       fos.flush();
     	       fos.close();
     	       
     	       // if cancel requested stop loop through files and remove the partly written file
     	       if (downloadCanceled && currFile.exists()) {
     	    	   currFile.delete();
    	       }
            } // while (zipentry)

            // After a cancel, no completion callback is sent at all. The caller only sees the
            // progress reported so far.
            if (callback != null && !downloadCanceled) {
            	// This sends whatever stayed below the batch threshold, so the reported deltas add
            	// up to all bytes written.
            	if (progress > 0) {
            		callback.onProgressUpdate(progress);
            	}
            	callback.onCompletion(ChromiumResponse.CHROMIUM_SUCCESS);
            }
            
        } catch (ClientProtocolException e) {
        	Log.e(TAG, "ClientProtocolException " + e);
        	if (callback != null) {
        		try {
					callback.onCompletion(ChromiumResponse.CHROMIUM_GENERAL_ERROR);
				} catch (RemoteException e1) {
					Log.e(TAG, "RemoteException in download callback");
				}
        	}
		} catch (IOException e) {
			Log.e(TAG, "IOException " + e);
			if (callback != null) {
				try {
					callback.onCompletion(ChromiumResponse.CHROMIUM_GENERAL_ERROR);
				} catch (RemoteException e1) {
					Log.e(TAG, "RemoteException in download callback");
				}
			}
		} catch (RemoteException e) {
            Log.e(TAG, "RemoteException in download callback");
        } finally {
        	if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// Nothing to do
				}
        	}
        	if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// Nothing to do
				}
        	}
        	if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					// Nothing to do
				}
        	}
        }
	}

	void getTmoProductList(Message msg) {
        ITmoProductListListener callback = (ITmoProductListListener) msg.obj;

        // Send to Chromium.

        // Make request
        ChromiumRequest productListReq = new ChromiumRequest("product_list");
        productListReq.addParameter("device_id", app.getDeviceId_2());
        productListReq.addParameter("hardware_id", app.getHardwareId());
        productListReq.addParameter("imsi", getImsi());
        productListReq.addParameter("imei_code", app.getHardwareId());
        productListReq.addParameter("client_type", getClientType());
        productListReq.addParameter("client_version", app.getClientVersion());
        productListReq.addParameter("partner_id", getPartnerId());
        productListReq.addParameter("map_partner_id", getMapPartnerId());
        productListReq.addParameter("locale", getLocale());
        
        // Send request
        ChromiumResponse productListResp = mSession.send(productListReq);
        
        int statusCode = productListResp.getStatusCode();
        Log.d(TAG, "product_list got http status: " + statusCode);
        if (statusCode != ChromiumResponse.HTTP_SUCCESS) {
            try {
                callback.onCompletion(statusCode, null);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in get TMO product callback");
            }
            return;
        }
        
        int status = productListResp.getCmdStatusCode();
        if (status != ChromiumResponse.CHROMIUM_SUCCESS) {
            try {
                callback.onCompletion(status, null);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in get TMO product callback");
            }
            return;
        }
        
        // Handle response
        ArrayList<ChromiumTmoProductInfo> productList = null;
        // On a parse failure the callback gets the general error code with a null list. Every
        // earlier failure also passes null.
        try {
            productList = getProductList(productListResp);
        } catch (ResponseParsingException e) {
            status = ChromiumResponse.CHROMIUM_GENERAL_ERROR;
        }
        
        try {
            callback.onCompletion(status, productList);
        } catch (RemoteException e) {
            Log.d(TAG, "RemoteException in get TMO product callback");
        }
	}

	void registerTmoProduct(Message msg) {
        ITmoRegistrationListener callback = (ITmoRegistrationListener) msg.obj;

        // Send to Chromium.
        
        // Make request
        ChromiumRequest regProductReq = new ChromiumRequest("reg_billing");
        regProductReq.addParameter("device_id", app.getDeviceId_2());
        regProductReq.addParameter("hardware_id", app.getHardwareId());
        regProductReq.addParameter("imsi", getImsi());
        regProductReq.addParameter("imei_code", app.getHardwareId());
        regProductReq.addParameter("client_type", getClientType());
        regProductReq.addParameter("client_version", app.getClientVersion());
        regProductReq.addParameter("product_key", msg.getData().getString(KEY_ARGUMENT));
        regProductReq.addParameter("vat_country_code", getVatCountryCode());
        regProductReq.addParameter("partner_id", getPartnerId());
        regProductReq.addParameter("map_partner_id", getMapPartnerId());
        regProductReq.addParameter("locale", getLocale());
        
        // Send request
        ChromiumResponse regProductResp = mSession.send(regProductReq);

        int statusCode = regProductResp.getStatusCode();
        if (statusCode != 200)
        {
            Log.d(TAG, "reg_billing got http status: " + statusCode);
            try
            {
                callback.onCompletion(statusCode);
            }
            catch (RemoteException e)
            {
                Log.d(TAG, "RemoteException in register TMO product callback");
            }
            return;
        }
        
        int status = regProductResp.getCmdStatusCode();
        if (status != 100)
        {
            Log.d(TAG, "reg_billing got chromium status: " + status);
            Log.d(TAG, "entity " + regProductResp.getEntityLine());
            try
            {
                callback.onCompletion(status);
            } 
            catch (RemoteException e)
            {
                Log.d(TAG, "RemoteException in register TMO product callback");
            }
            return;
        }
        
        // Handle response.
        try
        {
            String activationCode = regProductResp.getNextField();
            
            // Save activation code to the preferences
            saveActivationCode(activationCode);
               
            // Write the version file for the currently installed client
            this.app.writeVersionXml();
        }
        catch (ResponseParsingException e)
        { 
            status = -1;
        }
        try
        {
            callback.onCompletion(status);
        }
        catch (RemoteException e)
        { 
            Log.d(TAG, "RemoteException in register TMO product callback");
        }
	}

	void googleLS(Message msg) {
        IGoogleLSListener callback = (IGoogleLSListener) msg.obj;

        // Send to Chromium

        // login first
        // Make request
        ChromiumRequest loginLiveReq = new ChromiumRequest("login_live");
        loginLiveReq.addParameter("device_id", app.getDeviceId_2());
        loginLiveReq.addParameter("hardware_id", app.getHardwareId());
        loginLiveReq.addParameter("imei_code", app.getImei());
        loginLiveReq.addParameter("activated", !app.isTrialVersion());
        
        // Send request
        ChromiumResponse loginLiveResp = mSession.send(loginLiveReq);
        
        int statusCode = loginLiveResp.getStatusCode();
        if (statusCode != 200) {
            try {
                callback.onCompletion(statusCode, null, null);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in google LS callback");
            }
            return;
        }

        int status = loginLiveResp.getCmdStatusCode();
        if (status != 100) {
            try {
                callback.onCompletion(status, null, null);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in google LS callback");
            }
            return;
        }
        
        // now do the actual google query
        final String near = this.getNear();
        // Without a position no search request is sent, and the callback gets -10.
        if(null == near || "".equals(near)) {
        	// No position available
        	try {
				callback.onCompletion(-10, null, null);
			} catch (RemoteException e) {
	            Log.d(TAG, "RemoteException in google LS callback");				
			}
        	return;
        }
        ChromiumRequest contentListReq = new ChromiumRequest("google_ls");
        contentListReq.addParameter("near", near);
        contentListReq.addParameter("q", msg.getData().getString(KEY_ARGUMENT));
        contentListReq.addParameter("num", 20);
        contentListReq.addParameter("start", 0);
        contentListReq.addParameter("radius", 12);
        contentListReq.addParameter("near_priority", 0);

        // Send request
        ChromiumResponse googleResp = mSession.send(contentListReq);

        statusCode = googleResp.getStatusCode();
        Log.d(TAG, " Google HTTP statusCode: " + statusCode);
        if (statusCode != ChromiumResponse.HTTP_SUCCESS) {
            try {
                callback.onCompletion(statusCode, null, null);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in google LS callback");
            }
            return;
        }

        status = googleResp.getCmdStatusCode();
        Log.d(TAG, "Google CMD statusCode: " + status);
        if (status != ChromiumResponse.CHROMIUM_SUCCESS) {
            try {
                callback.onCompletion(status, null, null);
            } catch (RemoteException e) {
                Log.d(TAG, "RemoteException in google LS callback");
            }
            return;
        }
        
        // Handle response
        try {
        	// The first line of the answer is the disclaimer; the result items follow it.
        	final String googleDisclaimer = googleResp.getNextLine();
            callback.onCompletion(ChromiumResponse.CHROMIUM_SUCCESS, googleDisclaimer, getGoogleResultItems(googleResp));
        } catch (ResponseParsingException e) {
        	try {
        		callback.onCompletion(ChromiumResponse.CHROMIUM_GENERAL_ERROR, null, null);
        	} catch (RemoteException e1) {
        		Log.d(TAG, "RemoteException in google LS callback");
        	}
        	return;
        } catch (RemoteException e) {
            Log.d(TAG, "RemoteException in google LS callback");
        }
	}

	class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with an unknown what are ignored.
			super.handleMessage(msg);
			switch (msg.what) {
			case ID_REGISTER:
				register(msg);
				break;
			case ID_CHECK_TRIAL_EXPIRED:
				checkTrialExpired(msg);
				break;
			case ID_ACTIVATE:
				activate(msg);
				break;
			case ID_DISCOVER_CONTENTS:
				// The flag is static and is cleared only here, so each discovery starts a round
				// that is not cancelled.
				ChromiumService.downloadCanceled = false;
				discoverAvailableContents(msg);
				break;
			case ID_CANCEL:
				cancel();
				break;
			case ID_DOWNLOAD:
				download(msg);
				break;
			case ID_GET_TMO_PRODUCTS:
				getTmoProductList(msg);
				break;
			case ID_REGISTER_TMO_PRODUCT:
				registerTmoProduct(msg);
				break;
			case ID_GOOGLE_LS:
			    googleLS(msg);
			    break;
			}
		}
	}

}
