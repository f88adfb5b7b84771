/*
 * Collects an activation code, passes it to AppPermissionCheckActivity with the activate action,
 * and reacts to the result. The OK button is enabled only while the field holds text. A RESULT_OK
 * is handed up to this screen's caller and the screen closes, RESULT_CANCELED brings up a
 * retry/cancel alert, and any other result code leaves the screen as it is.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rentatec.navigator.R;

public class ActivationInputActivity extends Activity implements View.OnClickListener, TextWatcher
{
    private EditText mActivationCodeInput;
    private Button mOkBtn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_input);

        mActivationCodeInput = (EditText) findViewById(R.id.activation_input_text);
        mOkBtn = (Button) findViewById(R.id.activation_ok_btn);
        mOkBtn.setOnClickListener(this);
        mActivationCodeInput.addTextChangedListener(this);
        // The field starts empty, so the button starts disabled; onTextChanged enables it once at
        // least one character is present.
        mOkBtn.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (resultCode)
        {
        case RESULT_OK:
            setResult(RESULT_OK);
            finish();
            break;

        case RESULT_CANCELED:
            showActivationErrorAlert();
            break;

        default:
            break;
        }
    }

    public void onClick(View v)
    {
        String serialCode = mActivationCodeInput.getText().toString();
        // The action string selects the activate branch in
        // AppPermissionCheckActivity.onServiceConnected, and setClass makes the intent explicit.
        Intent intent = new Intent("android.intent.action.rentatec.ACTION_ACTIVATE");
        intent.setClass(this, AppPermissionCheckActivity.class);
        intent.putExtra(AppPermissionCheckActivity.SERIAL_CODE, serialCode);
        startActivityForResult(intent, 0);
    }

    public void afterTextChanged(Editable s)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        mOkBtn.setEnabled(s.length() > 0);
    }

    private void showActivationErrorAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.TXT_ALERT_WRONG_CODE);
        builder.setCancelable(true);
        // A null listener means "again" only dismisses the dialog, so the typed code stays for
        // another try. "Cancel" finishes without calling setResult, so the caller gets the
        // Activity default, RESULT_CANCELED.
        builder.setPositiveButton(R.string.TXT_BTN_AGAIN, null);
        builder.setNegativeButton(R.string.TXT_BTN_CANCEL, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });
        builder.show();
    }
}
