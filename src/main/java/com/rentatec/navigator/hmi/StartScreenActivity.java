package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.DialogUtil;
import com.rentatec.navigator.util.NaviKernelConnector.INaviKernelConnectorListener;

/**
 * Splash screen that loads the NaviKernel. Once it is connected the "target_intent" extra is
 * started, or the disclaimer when there is none. When loading fails the user is told why and
 * offered the way on: activation, the map download, or quitting.
 */
public class StartScreenActivity extends Activity {

    private static final String TAG = "StartScreenActivity";

    private NaviApp mApp;

    /**
     * The Handler binds to the looper of the thread that builds the activity, the main thread, so
     * both callbacks run there.
     */
    private Handler mHandler = new Handler();

    private Runnable mOnConnected = new Runnable() {

        @Override
        public void run() {
            // The callbacks stay queued in NaviApp after this screen is gone.
            if (isFinishing()) {
                return;
            }
            // Without a "target_intent" extra this is null and the disclaimer is shown instead.
            Intent target = getIntent().getParcelableExtra("target_intent");
            if (target == null) {
                target = new Intent(StartScreenActivity.this, DisclaimerActivity.class);
            }
            startActivity(target);
            // The splash closes so that back from the next screen does not return to it.
            finish();
        }
    };

    private Runnable mOnConnectionFailed = new Runnable() {

        @Override
        public void run() {
            // Same guard as on connection: the callback may arrive after this screen has ended.
            if (isFinishing()) {
                return;
            }
            int failureCode = mApp.getFailureCode();
            Log.w(TAG, "NaviKernel connection failed: " + failureCode);
            // Each known failure offers its own way on. Any other code, including ones added
            // later, gets the generic exit dialog.
            if (failureCode == INaviKernelConnectorListener.ERROR_NOT_ACTIVATED) {
                NaviApp.showConfirmScreen(StartScreenActivity.this, R.string.TXT_INVITE_ACTIVATION_CODE,
                        R.string.TXT_BTN_ACTIVATE, new Intent(StartScreenActivity.this,
                                ActivationInputActivity.class), true);
            } else if (failureCode == INaviKernelConnectorListener.ERROR_LACKING_DATA) {
                NaviApp.showConfirmScreen(StartScreenActivity.this, R.string.TXT_BADDATA,
                        R.string.TXT_BTN_DOWNLOAD, new Intent(StartScreenActivity.this,
                                SelectDownloadModeActivity.class), true);
            } else if (failureCode == INaviKernelConnectorListener.ERROR_LACKING_MAP) {
                NaviApp.showConfirmScreen(StartScreenActivity.this, R.string.TXT_SD_INFOSCREEN,
                        R.string.TXT_BTN_DOWNLOAD, new Intent(StartScreenActivity.this,
                                SelectDownloadModeActivity.class), true);
            } else if (failureCode == INaviKernelConnectorListener.ERROR_START_NK_FAILED) {
                DialogUtil.showExitAppDialog(StartScreenActivity.this, getString(R.string.TXT_NOTOPENED));
            } else {
                DialogUtil.showExitAppDialog(StartScreenActivity.this, getString(R.string.TXT_ERROR_STATUS_UNKNOWN));
            }
            // The splash closes in every failure case, whichever screen or dialog was put up.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_screen);

        mApp = (NaviApp) getApplication();
        // Connecting clears the failure queue, so the failure callback is queued afterwards; a
        // kernel that is already there can't fail any more.
        mApp.callWhenNaviKernelConnected(mHandler, mOnConnected);
        if (!mApp.naviKernelConnected()) {
            mApp.callWhenNaviKernelConnectionFailed(mHandler, mOnConnectionFailed);
        }
    }
}
