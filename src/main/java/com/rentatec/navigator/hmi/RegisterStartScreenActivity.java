/*
 * Decides at app start which screen follows: it checks the device identifier and install path,
 * then reads registration and licence state from the private "install_preferences" store. An
 * unregistered install fetches a registration code asynchronously, stores it and moves on to the
 * intro screen and registration. A registered install goes through the intro screen if needed,
 * then straight to the start screen or through a trial check. Results of launched activities come
 * back through onActivityResult keyed by request code, and the listener hands its callback to a
 * Handler so the launch runs on the thread that built the activity.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.DialogUtil;
import com.rentatec.navigator.util.NaviKernelConnector;
import com.rentatec.navigator.util.RegistrationCodeListener;

public class RegisterStartScreenActivity extends Activity {

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        // initialize view
        setContentView(R.layout.start_screen);
        mApp = (NaviApp) getApplication();
        // generate version.xml...
        mApp.writeVersionXml();

        String deviceid = mApp.getImei();
        // The identifier passes if it looks like either an IMEI or an MEID; otherwise the app
        // exits through a separate task.
        if (!isValidIMEI(deviceid) && !isValidMEID(deviceid)) {
            Intent intent = new Intent(this, ExitApplicationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {

            if (!mApp.checkInstallPath()) {
                DialogUtil.showExitAppDialog(this, getString(R.string.TXT_INVALID_INSTALL_PATH));
            } else {
                mInstallPrefs = getSharedPreferences("install_preferences", Context.MODE_PRIVATE);

                // A stored registration code means the fetch already happened, so only the intro
                // and registration path remains.
                if (!checkRegistered()) {
                    String registrationCode = mInstallPrefs.getString("registrationCode", null);
                    // Only need to load registration code
                    if (TextUtils.isEmpty(registrationCode)) {
                        NaviKernelConnector.fetchRegistrationCode(mRegistrationCodeListener);
                    } else {
                        launchInstallInfo();
                    }
                } else {
                    // A present "showIntroScreenNextTime" value, whatever it holds, skips the
                    // intro screen; without it the intro is shown and the licence decision is made
                    // when it returns.
                    if (mInstallPrefs.getString("showIntroScreenNextTime", null) != null) {
                        if (checkIsFullLicensed()) {
                            onValidationRightOk();
                        } else {
                            checkIsTrialExpired();
                        }
                    } else {
                        Intent intent = new Intent(this, StartInfoScreenActivity.class);
                        startActivityForResult(intent, SHOW_INFO_SCREEN_ONLY);
                    }
                }
            }
        }
    }

    /**
     * Accepts at least 15 characters, all decimal digits: "123456789012345" passes, while a
     * 14-digit string fails here but can still pass the MEID check.
     */
    private boolean isValidIMEI(String deviceid) {
        if (deviceid == null) {
            return false;
        } else {
            if ((deviceid.trim().length() >= 15)) {
                // check if deviceid is fully digit.
                for (int i = 0; i < deviceid.trim().length(); i++) {
                    if (!Character.isDigit(deviceid.charAt(i))) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Accepts at least 14 hexadecimal characters; uppercasing first lets lowercase letters pass,
     * so "a1b2c3d4e5f601" is valid.
     */
    private boolean isValidMEID(String deviceid) {
        if (deviceid == null) {
            return false;
        } else {
            if ((deviceid.trim().length() >= 14)) {
                // check if deviceid is fully hexadecimal.
                deviceid = deviceid.toUpperCase();
                for (int i = 0; i < deviceid.trim().length(); i++) {
                    if (!(Character.isDigit(deviceid.charAt(i)) || (deviceid.charAt(i) >= 'A' && deviceid.charAt(i) <= 'F'))) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK ends this activity, which abandons the start sequence.
        if (resultCode == Activity.RESULT_OK) {
            // Returning from the intro needs a ready SD card before registration, the same check
            // launchInstallInfo makes when the intro is skipped.
            if (requestCode == INFO_INSTALL_REQUEST_CODE) {
                if (!mApp.isSdcardReady()) {
                    DialogUtil.showExitAppDialog(this, getString(R.string.TXT_NO_STORAGECARD_INSERTED));
                } else {
                    launchRegistration();
                }
            } else if (requestCode == REGESTER_REQUEST_CODE) {
                onValidationRightOk();
            } else if (requestCode == TRIAL_CHECK_REQUEST_CODE) {
                onValidationRightOk();
            } else if (requestCode == SHOW_INFO_SCREEN_ONLY) {
                if (checkIsFullLicensed()) {
                    onValidationRightOk();
                } else {
                    checkIsTrialExpired();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * The licence is checked again here, so a fully licensed install opens the start screen and
     * any other goes to the trial result screen; this activity finishes in both cases.
     */
    private void onValidationRightOk() {
        if (checkIsFullLicensed()) {
            Intent intent = new Intent(this, StartScreenActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TrialCheckResultActivity.class);
            startActivity(intent);
        }
        finish();
    }

    void launchInstallInfo() {
        if (mInstallPrefs.getString("showIntroScreenNextTime", null) != null) {
            if (!mApp.isSdcardReady()) {
                DialogUtil.showExitAppDialog(this, getString(R.string.TXT_NO_STORAGECARD_INSERTED));
            } else {
                launchRegistration();
            }
        } else {
            Intent intent = new Intent(this, StartInfoScreenActivity.class);
            startActivityForResult(intent, INFO_INSTALL_REQUEST_CODE);
        }
    }

    void launchDownloadMode() {
        Intent intent = new Intent(this, SelectDownloadModeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Hands the rest of registration to the permission-check activity with the register action and
     * finishes, so no result comes back here.
     */
    void launchRegistration() {
        Intent intent = new Intent(this, AppPermissionCheckActivity.class);
        intent.setAction("android.intent.action.rentatec.ACTION_REGISTER");
        startActivity(intent);
        finish();
    }

    /**
     * Created without a Looper argument, this Handler runs its messages on the thread that
     * constructed the activity, where the launch methods run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LAUNCH_INSTALL_INFO:
                launchInstallInfo();
                break;
            case LAUNCH_REGISTRATION:
                launchRegistration();
                break;
            case LAUNCH_DOWNLOAD_MODE:
                launchDownloadMode();
                break;
            }
        }
    };

    private RegistrationCodeListener mRegistrationCodeListener = new RegistrationCodeListener() {
        @Override
        public void onRegistrationCodeFound(String registrationCode) {
            Log.d(TAG, "onRegistrationCodeFound()");
            saveRegistrationCode(registrationCode);
            // Saving first means a later start finds the code and skips the fetch.
            mHandler.obtainMessage(LAUNCH_INSTALL_INFO).sendToTarget();
        }
    };

    private void saveRegistrationCode(String registationCode) {

        SharedPreferences.Editor editor = mInstallPrefs.edit();

        editor.putString("registrationCode", registationCode);

        // commit writes synchronously, so the code is stored before the launch message is posted.
        editor.commit();

    }

    private boolean checkRegistered() {
        boolean isRegistered = mInstallPrefs.getBoolean("isRegistered", false);
        return isRegistered;
    }

    /**
     * Any non-null activation code, even an empty one, counts as a full licence.
     */
    private boolean checkIsFullLicensed() {
        String activationCode = mInstallPrefs.getString("activationCode", null);
        return (null != activationCode);
    }

    private void checkIsTrialExpired() {
        // reset to run trial server check for next running
        SharedPreferences.Editor editPrefs = mInstallPrefs.edit();
        editPrefs.remove("trialRemainingTime");
        editPrefs.remove("expirationDate");
        editPrefs.commit();

        // The check's result returns under TRIAL_CHECK_REQUEST_CODE; RESULT_OK then leads to
        // onValidationRightOk.
        Intent intent = new Intent("android.intent.action.rentatec.CHECK_TRIAL_EXPIRED");
        intent.setClass(this, AppPermissionCheckActivity.class);
        startActivityForResult(intent, TRIAL_CHECK_REQUEST_CODE);
    }

    private NaviApp mApp;

    private SharedPreferences mInstallPrefs;

    private static final String TAG = "RegisterStartScreenActivity";

    private static final int INFO_INSTALL_REQUEST_CODE = 0;
    private static final int REGESTER_REQUEST_CODE = 1;
    private static final int TRIAL_CHECK_REQUEST_CODE = 2;
    private static final int SHOW_INFO_SCREEN_ONLY = 3;

    /**
     * Message codes for mHandler; they share values with the request codes, but the two sets are
     * only ever read in separate methods.
     */
    private static final int LAUNCH_INSTALL_INFO = 0;
    private static final int LAUNCH_REGISTRATION = 1;
    private static final int LAUNCH_DOWNLOAD_MODE = 2;
}
