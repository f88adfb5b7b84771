package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator.R;

/**
 * This class implements the ConfirmScreen. This activity is started with the
 * intent to show the user a message. All visual components are defined in
 * the file confirm_screen.xml.
 */
public class ConfirmScreen extends Activity implements android.view.View.OnClickListener
{
    /** Intent-Key to pass a String with the title. If not set, no title is shown. */
    public static final String INTENT_KEY_TITLE = "title";

    /** Intent-Key to pass a String with the message. */
    public static final String INTENT_KEY_TEXT_MESSAGE = "text_message";

    /**
     * Intent-Key to pass a String with the button text. If not set, button will
     * be hidden.
     */
    public static final String INTENT_KEY_TEXT_BUTTON = "text_button";

    /**
     * Intent-Key to pass a boolean whether the screen can be closed with the
     * back key. Defaults to true.
     */
    public static final String INTENT_KEY_BOOLEAN_CANCELABLE = "cancelable";
    
    private boolean mCancelable;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_screen);

        // The message is built as the optional title, a blank line, and then the text. A missing
        // message appends "null".
        Intent intent = getIntent();
        
        // whether the back key may close this screen
        mCancelable = intent.getBooleanExtra(INTENT_KEY_BOOLEAN_CANCELABLE, true);

        StringBuilder st = new StringBuilder();

        String s = intent.getStringExtra(INTENT_KEY_TITLE);
        if (s != null)
        {
            st.append(s);
            st.append("\n\n");
        }
        st.append(intent.getStringExtra(INTENT_KEY_TEXT_MESSAGE));

        TextView textView = (TextView) findViewById(R.id.message);
        textView.setText(st);

        s = intent.getStringExtra(INTENT_KEY_TEXT_BUTTON);
        Button button = (Button) findViewById(R.id.button);
        if (s != null)
        {
            button.setText(s);
            button.setOnClickListener(this);
        }
        else
        {
            button.setVisibility(View.GONE);
        }

        // Defaults to cancelled, so leaving by back or any other route reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v)
    {
        setResult(RESULT_OK);

        // An optional "intent" extra is started before finishing, which lets the caller chain the
        // next screen on confirm.
        Intent intent = getIntent().getParcelableExtra("intent");
        if (intent != null)
        {
            startActivity(intent);
        }

        finish();
    }

    /**
     * Captures hard and soft keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Ignore the back key if the screen is not cancelable
        if (!mCancelable && keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Consuming the back key here keeps the screen open until the button is pressed.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
