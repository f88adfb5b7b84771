package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator.R;

/**
 * Shows the result of the server's trial check: the remaining trial time, or that the trial has
 * ended. Buy opens the web shop and activate the activation code input. Only while trial time
 * remains does the third button start the application; after the end it quits.
 */
public class TrialCheckResultActivity extends Activity {

    /**
     * The only request this screen makes; onActivityResult checks for it.
     */
    private static final int ACTIVATION_REQUEST_CODE = 0;

    private int mRemainingTime;

    private View.OnClickListener mBuyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The shop address is a string resource, opened by whatever app handles ACTION_VIEW
            // for it.
            Intent webShopIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.TXT_WEBSHOP)));
            startActivity(webShopIntent);
        }
    };

    private View.OnClickListener mActivateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent activationIntent = new Intent(TrialCheckResultActivity.this, ActivationInputActivity.class);
            startActivityForResult(activationIntent, ACTIVATION_REQUEST_CODE);
        }
    };

    private View.OnClickListener mQuitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only with trial time left does this button go on to the start screen. Otherwise it
            // just quits.
            if (mRemainingTime > 0) {
                Intent startIntent = new Intent(TrialCheckResultActivity.this, StartScreenActivity.class);
                startActivity(startIntent);
            }
            // The screen closes in both cases.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trial_result);

        // Written by ChromiumService after a successful trial check; the gate removes it before
        // each check, so a missing value counts as no time left.
        mRemainingTime = getSharedPreferences(Constants.INSTALL_PREFS_FILE, Context.MODE_PRIVATE).getInt(
                Constants.PREFS_REMAINING_TIME, 0);

        TextView resultText = (TextView) findViewById(R.id.trial_result_text);
        Button quitButton = (Button) findViewById(R.id.trial_quit_btn);
        if (mRemainingTime > 0) {
            // The count fills the string's format argument, e.g. 12 gives the text with 12 in it.
            resultText.setText(getString(R.string.TXT_TRIAL_PERIOD_REMAINING, mRemainingTime));
            // After expiry the button keeps the label from the layout.
            quitButton.setText(R.string.TXT_BTN_START_TRIAL);
        } else {
            resultText.setText(R.string.TXT_TRIAL_PERIOD_EXPIRED);
        }
        quitButton.setOnClickListener(mQuitListener);

        Button buyButton = (Button) findViewById(R.id.trial_buy_btn);
        buyButton.setOnClickListener(mBuyListener);

        Button activateButton = (Button) findViewById(R.id.trial_activate_btn);
        activateButton.setOnClickListener(mActivateListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful activation has already put up its restart screen into
        // StartScreenActivity, so this screen only closes.
        if (requestCode == ACTIVATION_REQUEST_CODE && resultCode == RESULT_OK) {
            // Any other result, such as a cancelled activation, leaves this screen up so the user
            // can choose again.
            finish();
        }
    }
}
