/*
 * Takes a free-text query, sends it to a bound remote service along with a callback stub, and
 * hands any results to the results list screen. The service connection sets and clears mService,
 * and a query submitted while it is null is ignored. For result codes 100 and 101, the callback
 * stores the disclaimer and posts the list to mHandler. The handler then builds the results
 * intent, closes the wait dialog and starts the results screen. An OK from that screen finishes
 * this one with OK.
 */
package com.rentatec.navigator.hmi.googlels;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.Constants;
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.navigator.service.ChromiumService;
import com.rentatec.navigator.service.IChromiumService;
import com.rentatec.navigator.service.IGoogleLSListener;

import java.util.ArrayList;
import java.util.List;

public class PoiGoogleActivity extends Activity implements ServiceConnection {
	private static final boolean DBG = true;
	private static final String TAG = "PoiGoogleActivity";
	protected EditText mInput;
	private IChromiumService mService;
	
	/**
	 * Created on first use and reused for every later search.
	 */
	private ProgressDialog mWaitDialog = null;
	
	/**
	 * The results screen reads the list and the disclaimer under these same keys.
	 */
	public static final String EXTRA_KEY_GOOGLE_RESULTS_LIST = "google_results_list";
	public static final String EXTRA_KEY_GOOGLE_DISCLAIMER = "google_disclaimer";
	
	private static final int REQ_CODE_SHOW_RESULTS = 1;
	private String mAction;
	
	private String mGoogleDisclaimer;
	
	static final int UPDATE_ADAPTER = 1; 
	/**
	 * As a field, the Handler is bound to the looper of the thread that builds the activity, so
	 * handleMessage runs there.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == UPDATE_ADAPTER) {
				// msg.obj is the list the callback put into the message.
				final ArrayList<GoogleResultItem> resultList = (ArrayList<GoogleResultItem>) msg.obj;
				final Intent intent = new Intent(PoiGoogleActivity.this, GoogleShowResultsActivity.class);
				if (Constants.isAddInterimDestinationAction(mAction)) {
					intent.setAction("android.intent.action.rentatec.ADD_INTERIM_GOOGLE_LS");
				}
				intent.putParcelableArrayListExtra(EXTRA_KEY_GOOGLE_RESULTS_LIST, resultList);
				// This reads the disclaimer that the callback wrote just before sending the
				// message.
				intent.putExtra(EXTRA_KEY_GOOGLE_DISCLAIMER, mGoogleDisclaimer);
				dismissWaitDialogIfShowing();
				startActivityForResult(intent, REQ_CODE_SHOW_RESULTS);
			}
		}
	};
	
	/**
	 * One stub is reused for every query; the result code chooses between showing results, a
	 * no-network screen, a missing-location dialog or a communication error.
	 */
	private final IGoogleLSListener.Stub mGoogleLSListener = new IGoogleLSListener.Stub() {
		
		@Override
		public void onCompletion(int result, String disclaimer, List<GoogleResultItem> resultList) throws RemoteException {
			switch(result) {
			// Both codes store the disclaimer first and then send the list, so the handler pairs
			// each list with its own disclaimer.
			case 100:
			case 101:
				mGoogleDisclaimer = disclaimer;
				Message msg = mHandler.obtainMessage(UPDATE_ADAPTER, resultList);
				mHandler.sendMessage(msg);
				break;
				
			// no network
			case -2: {
				NaviApp.showConfirmScreen(PoiGoogleActivity.this, R.string.TXT_ALERT_NO_NETWORK, R.string.TXT_BTN_OK, 0);
				finish();
				break;
			}
			// location unknown: the wait ends and the message shows on the UI thread
			case -10: {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissWaitDialogIfShowing();
						((NaviApp) getApplication()).showMissingLocationDialog(PoiGoogleActivity.this);
					}
				});
				break;
				
			}
			// Any other result code, for example -1, shows the communication error and finishes.
			default: {
				NaviApp.showConfirmScreen(PoiGoogleActivity.this, R.string.TXT_COMMUNICATION_ERROR_INFOSCREEN, R.string.TXT_BTN_QUIT, 0);
				finish();
			}
			}
		}
	};
	
	private TextView.OnEditorActionListener mImeActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Key-down events are consumed without searching, so a hardware key triggers a search
			// once, on its up event. Blank input is also consumed: "  " trims to "" and starts
			// nothing.
			if((event != null && event.getAction() == KeyEvent.ACTION_DOWN) || v.getText().toString().trim().equals("")) {
				return true;
			}
			else {
				// Each listed action starts a search; any other action returns false, so the
				// editor's default handling applies.
				switch (actionId) {
				case EditorInfo.IME_NULL:
				case EditorInfo.IME_ACTION_GO:
				case EditorInfo.IME_ACTION_SEARCH:
				case EditorInfo.IME_ACTION_SEND:
				case EditorInfo.IME_ACTION_NEXT:
				case EditorInfo.IME_ACTION_DONE:
					// mService is null until onServiceConnected runs or after a disconnect; a search
					// sent in that gap is not taken.
					if (mService == null) {
						return true;
					}
					// The wait dialog opens before the call and is closed by the handler, by the
					// -10 path or by the catch below.
					showWaitDialog();
					try {
						mService.googleLS(v.getText().toString(), mGoogleLSListener);
					} catch (RemoteException e) {
						Log.e(TAG, "ChromiumService error", e);
						// A failed remote call ends the screen.
						dismissWaitDialogIfShowing();
						finish();
					}
					return true;
	
				default:
					return false;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enter_google);
		mAction = getIntent().getAction();
		mInput = (EditText) findViewById(R.id.enter_google);
		mInput.setOnEditorActionListener(mImeActionListener);
		// Binding here pairs with unbinding in onDestroy; BIND_AUTO_CREATE starts the service if
		// it is not already running.
		bindService(new Intent(PoiGoogleActivity.this, ChromiumService.class), this, BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case REQ_CODE_SHOW_RESULTS: {
				switch (resultCode) {
					case Activity.RESULT_OK: {
						// OK from the results screen is passed up; other codes leave the input
						// open for a new query.
						setResult(Activity.RESULT_OK);
						finish();
						break;
					}
				}
				
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(this);
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// asInterface wraps the binder in the interface type used for googleLS calls.
		mService = IChromiumService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
	
	void showWaitDialog() {
		if (mWaitDialog == null) {
			mWaitDialog = new ProgressDialog(this);
			mWaitDialog.setMessage(getString(R.string.TXT_PLEASE_WAIT));
			// Not cancelable, so the user cannot close it; only dismissWaitDialogIfShowing does.
			mWaitDialog.setCancelable(false);
		}
		mWaitDialog.show();
	}
	
	private void dismissWaitDialogIfShowing() {
		// The checks allow this to be called before any search has created the dialog, or after it
		// has already been closed.
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}
}
