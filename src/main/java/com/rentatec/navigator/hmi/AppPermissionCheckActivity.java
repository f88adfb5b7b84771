/*
 * Shows a connecting screen while it binds to ChromiumService, then runs one service request
 * chosen by the launching intent's action: registration, trial-expiry check, activation with the
 * serial-code extra, or content discovery. onCreate stores the action and serial code and binds,
 * and onServiceConnected starts the request. Each request gets its own listener stub, whose
 * onCompletion treats 100 as success and -2 as a network error. Results reach the caller through
 * setResult before finish. The cancel button and the Back key both cancel the request and end the
 * process. Discovery also compares the summed content sizes from the installation database with
 * the free SD space.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.rentatec.navigator.R;
import com.rentatec.navigator.service.ChromiumService;
import com.rentatec.navigator.service.IActivationListener;
import com.rentatec.navigator.service.ICheckExpiredListener;
import com.rentatec.navigator.service.IChromiumService;
import com.rentatec.navigator.service.IDiscoveryListener;
import com.rentatec.navigator.service.IRegistrationListener;
import com.rentatec.navigator.service.util.InstallationDbOpenHelper;

import java.text.DecimalFormat;

/**
 * This activity pops up when we need to check app's permission - normally during launch or activation It checks trial
 * upper limits and register.
 * 
 */
public class AppPermissionCheckActivity extends Activity implements ServiceConnection
{
    private static final String TAG = "AppPermissionCheckActivity";

    private static final boolean DBG = true;

    public static final String SERIAL_CODE = "SerialCode";

    private static final String[] FILE_SIZE_PROJECTION = new String[] { "file_size_uncompressed" };

    //API request codes
    private static final int DISCOVERY_NO_SPACE_REQUEST_CODE = 3;

    /**
     * This is null until onServiceConnected and again after onServiceDisconnected, so
     * cancelProcess checks it before use.
     */
    private IChromiumService mService;

    /**
     * Read from the SERIAL_CODE extra; it is sent to the service only for the activate action.
     */
    private String mSerialCode;

    /**
     * onServiceConnected calls equals on this value, so the starting intent must carry an action.
     */
    private String mAction;

    public static final String REGISTRATION_RESULT = "RegistrationResult";

    private final IRegistrationListener.Stub mRegistrationListener = new IRegistrationListener.Stub()
    {
        @Override
        public void onCompletion(int registrationResult) throws RemoteException
        {
            if (DBG) Log.d(TAG, "register result is " + registrationResult);
            // On success the registration start screen opens and this activity finishes without
            // setResult, so its caller sees RESULT_CANCELED.
            if (registrationResult == 100)
            {

                Intent intent = new Intent(AppPermissionCheckActivity.this, RegisterStartScreenActivity.class);
                AppPermissionCheckActivity.this.startActivity(intent);
                finish();
            }
            else
            {
                showErrorScreen(registrationResult, R.string.TXT_ALERT_NO_NETWORK,
                        R.string.TXT_REGISTRATION_NOTIFICATION_FAILED);
            }
        }

    };

    private final ICheckExpiredListener.Stub mCheckExpiredListener = new ICheckExpiredListener.Stub()
    {

        @Override
        public void onCompletion(int result, int remainHours) throws RemoteException
        {
            if (DBG) Log.d(TAG, "check expired result is " + result);
            if (result == 100)
            {
                // A trial with no hours left, for example remainHours 0, opens
                // TrialCheckResultActivity; positive hours return RESULT_OK. Both paths finish.
                if (remainHours <= 0)
                {
                    Intent intent = new Intent(AppPermissionCheckActivity.this, TrialCheckResultActivity.class);
                    AppPermissionCheckActivity.this.startActivity(intent);
                }
                else
                {
                    setResult(RESULT_OK);
                }
                finish();
            }
            else
            {
                // On failure the activity does not finish here; only the error screen is shown.
                showErrorScreen(result, R.string.TXT_ALERT_NO_NETWORK,
                        R.string.TXT_COMMUNICATION_ERROR_INFOSCREEN);
            }
        }
    };

    /**
     * Listener for activation callback.
     */
    private final IActivationListener.Stub mActivationListener = new IActivationListener.Stub()
    {
        public void onCompletion(int result) throws RemoteException
        {
            if (DBG) Log.d(TAG, "activation result is " + result);
            if (result == 100)
            {
                // On success a confirm screen offers a restart into StartScreenActivity, and
                // RESULT_OK is set. Every branch reaches finish() below.
                NaviApp.showConfirmScreen(AppPermissionCheckActivity.this, R.string.TXT_ACTIVATION_SUCCESS_INFOSCREEN,
                        R.string.TXT_BTN_RESTART, new Intent(AppPermissionCheckActivity.this,
                                StartScreenActivity.class), false);

                setResult(RESULT_OK);
            }
            else if (result == -2)
            {
                // Both -2 and any other failure return RESULT_CANCELED, which
                // ActivationInputActivity turns into its wrong-code alert; only -2 also shows the
                // no-network notice.
                NaviApp.showConfirmScreen(AppPermissionCheckActivity.this, R.string.TXT_ALERT_NO_NETWORK,
                        R.string.TXT_BTN_OK, 0);

                setResult(RESULT_CANCELED);
            }
            else
            {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    };

    /**
     * Listener for discovery callback.
     */
    private final IDiscoveryListener.Stub mDiscoveryListener = new IDiscoveryListener.Stub()
    {
        public void onCompletion(int error) throws RemoteException
        {
            if (DBG) Log.d(TAG, "discovery completed:" + error);

            if (error == 100)
            {
                long requireSize = getRequireSize();
                long availableSize = NaviApp.getSdAvailableSize();
                // The comparison is strict, so equal sizes count as not enough space. For example,
                // 2147483648 bytes required against less free space gives the message with "2.0
                // GB".
                if (requireSize < availableSize)
                {
                    NaviApp.showConfirmScreen(AppPermissionCheckActivity.this,
                            R.string.TXT_DOWNLOAD_MAPS_INFOSCREEN, R.string.TXT_BTN_OK, new Intent(
                                    AppPermissionCheckActivity.this, NoWIFIActivity.class), true);
                    finish();
                }
                else
                {
                    // This branch does not finish. The screen is shown with
                    // DISCOVERY_NO_SPACE_REQUEST_CODE so that onActivityResult can forward that
                    // screen's result code.
                    NaviApp
                            .showConfirmScreen(AppPermissionCheckActivity.this, getResources()
                                    .getString(R.string.TXT_NOT_ENOUGH_SPACE_ON_SD,
                                            formatBytesToString(requireSize)), getResources().getString(
                                    R.string.TXT_BTN_QUIT), DISCOVERY_NO_SPACE_REQUEST_CODE);
                }
            }
            else
            {
                showErrorScreen(error, R.string.TXT_ALERT_NO_NETWORK,
                        R.string.TXT_COMMUNICATION_ERROR_INFOSCREEN);
            }
        }

    };

    /**
     * format number of bytes to string by using KB,MB,GB...
     */
    private String formatBytesToString(long bytes)
    {
        // Integer division truncates at each unit. For example, 500 bytes gives "0 KB", and
        // 1536000 bytes gives 1500 KB, then 1500 / 1024 = 1.4648, which prints as "1.46 MB". The
        // pattern "####.0#" prints one or two decimals.
        String result;
        int kbs = (int) (bytes / 1024);
        if (kbs < 1024)
        {
            result = kbs + " KB";
        }
        else
        {
            DecimalFormat dcf = new DecimalFormat("####.0#");
            double mbs = kbs / 1024.0;
            if (mbs < 1024)
            {
                result = dcf.format(mbs) + " MB";
            }
            else
            {
                double gbs = mbs / 1024.0;
                result = dcf.format(gbs) + " GB";
            }
        }
        return result;
    }

    private void showErrorScreen(int error, int messageId1, int messageId2)
    {
        // Error code -2 shows the first message with an OK button; any other code shows the second
        // message with a Quit button.
        if (error == -2)
        {
            NaviApp.showConfirmScreen(this, messageId1, R.string.TXT_BTN_OK, 0);
        }
        else
        {
            NaviApp.showConfirmScreen(this, messageId2, R.string.TXT_BTN_QUIT, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the no-space screen's result code is passed on; any other returning screen finishes
        // this one without a result of its own.
        if (requestCode == DISCOVERY_NO_SPACE_REQUEST_CODE)
        {
            setResult(resultCode);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_server);
        Intent intent = getIntent();
        mAction = intent.getAction();
        mSerialCode = intent.getStringExtra(SERIAL_CODE);
        findViewById(R.id.connect_cancel_btn).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                cancelProcess();
            }
        });
        // No request starts here. The chosen request runs only after the binding completes in
        // onServiceConnected, and onDestroy releases this binding.
        bindService(new Intent(this, ChromiumService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy()
    {
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes through the same cancel path as the on-screen cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            cancelProcess();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels the running service request, finishes with RESULT_FIRST_USER and kills the process.
     */
    void cancelProcess()
    {
        try
        {
            // The service may not be connected yet. A RemoteException is only logged, so the
            // result is still set and the activity still finishes.
            if (mService != null) mService.cancel();
        }
        catch (RemoteException e)
        {
            Log.w(TAG, e.getMessage());
        }
        setResult(RESULT_FIRST_USER);
        finish();
        // Ending the process after finish() also ends every other activity and service running in
        // it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        mService = IChromiumService.Stub.asInterface(service);
        try
        {
            // An action that matches none of the four starts no request, and the screen stays
            // until it is cancelled.
            if (mAction.equals("android.intent.action.rentatec.ACTION_REGISTER"))
            {
                mService.register(mRegistrationListener);
            }
            else if (mAction.equals("android.intent.action.rentatec.CHECK_TRIAL_EXPIRED"))
            {
                mService.checkTrialExpired(mCheckExpiredListener);
            }
            else if (mAction.equals("android.intent.action.rentatec.ACTION_ACTIVATE"))
            {
                mService.activate(mSerialCode, mActivationListener);
            }
            else if (mAction.equals("android.intent.action.rentatec.ACTION_CHROMIUM_DISCOVER_CONTENT"))
            {
                mService.discoverAvailableContents(mDiscoveryListener);
            }
        }
        catch (RemoteException e)
        {
            // If the remote call fails, the activity finishes without a result, so the caller sees
            // RESULT_CANCELED.
            Log.e(TAG, "ChromiumService error", e);
            finish();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        mService = null;
    }

    /**
     * Sums the uncompressed file size of all entries in the content list.
     * 
     * @return the size of all listed content
     */
    long getRequireSize()
    {
        long requireSize = 0;
        // Reads the file_size_uncompressed column of every "contentlist" row. An empty table or a
        // null cursor yields 0, and the finally block closes the cursor even if reading throws.
        SQLiteDatabase database = InstallationDbOpenHelper.getInstance(this).getReadableDatabase();
        Cursor c = database.query("contentlist", FILE_SIZE_PROJECTION, null,
                null, null, null, null);
        try
        {
            if (c != null)
            {
                while (c.moveToNext())
                {
                    requireSize += c.getLong(0);
                }
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return requireSize;
    }
}
