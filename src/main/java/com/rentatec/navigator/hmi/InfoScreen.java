/*
 * Shows an info screen built from intent extras: an optional title, a message, an optional
 * checkbox and an optional button. The checkbox state reaches the caller as the activity result
 * code, INFO_RESULT_CHECKED or INFO_RESULT_NOT_CHECKED, set at creation and again on each toggle.
 * The button opens a confirmation dialog; on OK, startButtonIntent either starts the Intent from
 * the "intent" extra for a result or finishes with INFO_RESULT_BUTTON_OK. A RESULT_OK from that
 * started activity also finishes this screen with INFO_RESULT_BUTTON_OK.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rentatec.navigator.R;

public class InfoScreen extends Activity implements View.OnClickListener {
    
    // intent extra keys
    public static final String INTENT_KEY_TITLE = "title";
    public static final String INTENT_KEY_TEXT_MESSAGE = "text_message";
    public static final String INTENT_KEY_TEXT_CHECKBOX = "text_checkbox";
    public static final String INTENT_KEY_CHECKBOX_CHECKED = "checkbox_checked";
    public static final String INTENT_KEY_TEXT_BUTTON = "text_button";
    public static final String INTENT_KEY_CONFIRM_MESSAGE = "text_confirm";
    
    /**
     * Result codes passed to setResult; INFO_RESULT_BUTTON_OK, once set, replaces any checkbox
     * code, since only the last setResult before finishing counts.
     */
    public static final int INFO_RESULT_NOT_CHECKED = 0;
    public static final int INFO_RESULT_CHECKED = 1;
    public static final int INFO_RESULT_BUTTON_OK = 2;

    // request codes for opening intents from this activity
    public static final int REQ_CODE_BUTTON_INTENT = 0;

    /**
     * Each toggle overwrites the result code, so the caller gets the checkbox state as it was when
     * the screen closed.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = 
        new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, 
            boolean isChecked) 
        {
            if (isChecked)
                setResult(INFO_RESULT_CHECKED);
            else
                setResult(INFO_RESULT_NOT_CHECKED);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_screen);
        // fill data with intent extras
        Intent intent = getIntent();
        // title
        String title = intent.getStringExtra(INTENT_KEY_TITLE);
        // Without a title extra the title text from the layout stays as it is.
        if (title != null) {
            TextView view = (TextView) findViewById(R.id.info_title);
            view.setText(title);
        }
        // message
        TextView message = (TextView) findViewById(R.id.message);
        // A missing message extra passes null, which TextView shows as empty text.
        message.setText(intent.getStringExtra(INTENT_KEY_TEXT_MESSAGE));
        // checkbox
        CheckBox checkbox = (CheckBox) findViewById(R.id.info_checkbox);
        String checkboxText = intent.getStringExtra(INTENT_KEY_TEXT_CHECKBOX);
        // Without checkbox text the box is hidden and no result code is set at creation.
        if (checkboxText != null) {
            checkbox.setText(checkboxText);
            checkbox.setOnCheckedChangeListener(mCheckedChangeListener);
            boolean resultChecked =
                intent.getBooleanExtra(INTENT_KEY_CHECKBOX_CHECKED, true);
            // setChecked calls the listener only when the state changes, so the code is set here
            // directly for the case where it does not.
            if (resultChecked)
                setResult(INFO_RESULT_CHECKED);
            else
                setResult(INFO_RESULT_NOT_CHECKED);
            checkbox.setChecked(resultChecked);
        } else {
            checkbox.setVisibility(View.GONE);
        }
        // button
        String buttonStr = intent.getStringExtra(INTENT_KEY_TEXT_BUTTON);
        Button button = (Button) findViewById(R.id.button);
        if (buttonStr != null) {
            button.setText(buttonStr);
            button.setOnClickListener(this);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // show a confirmation dialog; on OK start the button intent
        // or pass the ok on to the caller activity
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertView = inflater.inflate(
                R.layout.text_view_keep_screen_on, null, false);
        TextView messageView = (TextView) alertView.findViewById(R.id.message);
        
        String message = getIntent().getStringExtra(INTENT_KEY_CONFIRM_MESSAGE);
        // An empty confirm message counts as missing and falls back to TXT_PREFER.
        if (message != null && !message.equals("")) {
            messageView.setText(message);
        } else {
            messageView.setText(R.string.TXT_PREFER);
        }
        
        AlertDialog confirmAlert = new AlertDialog.Builder(this)
        .setNegativeButton(R.string.TXT_BTN_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }})
        .setPositiveButton(R.string.TXT_BTN_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel only closes the dialog; only OK leads on to the button intent or to
                // finishing.
                startButtonIntent();
            }})                         
        .setView(alertView)
        .create();
       
        confirmAlert.show();
    }
    
    /**
     * Starts the intent passed in the "intent" extra, or finishes
     * with INFO_RESULT_BUTTON_OK if there is none
     */
    private void startButtonIntent() {
        Parcelable par = getIntent().getParcelableExtra("intent");
        if (par != null) {
            Intent intent = (Intent) par;
            // The outcome comes back to onActivityResult under REQ_CODE_BUTTON_INTENT.
            startActivityForResult(intent, REQ_CODE_BUTTON_INTENT);
        } else {
            setResult(INFO_RESULT_BUTTON_OK);
            finish();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_BUTTON_INTENT:
                // Any other result code leaves this screen open with the result code it already
                // had.
                if (resultCode == RESULT_OK) {
                    // trigger the button result code
                    setResult(INFO_RESULT_BUTTON_OK);
                    finish();
                }               
                break;
            default:
                // Request codes other than REQ_CODE_BUTTON_INTENT go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    

}
