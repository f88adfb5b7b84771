/*
 * Shows a disclaimer screen whose OK button opens MainMenuActivity and closes this screen. On
 * creation it asks the application's GPS object whether GPS is enabled, and if not it offers a
 * dialog that can open the system location settings. Pressing back ends the whole process instead
 * of returning to an earlier screen.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.rentatec.navigator.R;

/** 
 * @file DisclaimerActivity.java
 * @ingroup hmi
 * 
 * @short disclaimer activity basically shown a disclaimer to end product use.
 */
public class DisclaimerActivity extends Activity {
    
    private Button mOkButton;
    
    /**
     * The disclaimer finishes right after starting the main menu, so it is no longer on the back
     * stack and back from the main menu cannot return here.
     */
    private View.OnClickListener mOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startMainMenuActivity();
            finish();            
        }
    };


    private void startMainMenuActivity() {
        Intent mainMenuIntent = new Intent(this, MainMenuActivity.class);
        startActivity(mainMenuIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.disclaimer);

        mOkButton = (Button) findViewById(R.id.ok_button);
        mOkButton.setOnClickListener(mOkListener);
        
        // The check runs on every onCreate, so the dialog also comes back if the activity is
        // recreated while GPS is still off.
        if( !((NaviApp)getApplication()).getGps().isGpsEnabled())
        {
            showGpsSettingConfirmDialog();
        }
    }
    
    private void showGpsSettingConfirmDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        StringBuilder gpsTxt=new StringBuilder();
        // The message is the heading, then ".\n", then the body text, so the heading reads as its
        // own first line.
        gpsTxt.append(getResources().getString(R.string.TXT_HEAD_GPS)).append(".\n").append(getResources().getString(R.string.TXT_TEXT_GPS));
        builder.setMessage(gpsTxt.toString());
        builder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
                startActivity(gpsOptionsIntent); 
            }
        });
        // A null listener on No just dismisses the dialog and leaves the disclaimer open.
        builder.setNegativeButton(R.string.TXT_NO, null);
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnCode;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Killing the process after finish ends the app outright. Returning true consumes the
            // key so the default back handling does not also run.
            Process.killProcess(Process.myPid());
            returnCode = true;
        } else {
            returnCode = super.onKeyDown(keyCode, event);
        }

        return returnCode;
    }

}
