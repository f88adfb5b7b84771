/*
 * Shows an info message for the PC connection route, with a Next button that opens a confirmation
 * screen. A non-OK answer from that screen, or the back key, returns to the download-mode
 * selection. This screen finishes in every case once the confirmation answers.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator.R;

public class PcConnectionInfoScreen extends Activity implements View.OnClickListener, View.OnKeyListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.confirm_screen);
        
        TextView message = (TextView)findViewById(R.id.message);
        message.setText(R.string.TXT_PC_INFOSCREEN);
        
        Button nextButton = (Button)findViewById(R.id.button);
        nextButton.setText(R.string.TXT_BTN_NEXT);
        nextButton.setOnClickListener(this);
    }
    
    public void onClick(View v) {
        // Request code 0; onActivityResult reads only the result code, not the request code.
        NaviApp.showConfirmScreenForResult(this, R.string.TXT_FRESH_INFOSCREEN, R.string.TXT_BTN_QUIT, null, true, 0);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result only closes this screen; any other result, a cancel included, reopens the
        // selection first.
        if (resultCode != RESULT_OK) {
            // back to the download mode selection
            Intent i = new Intent(this, SelectDownloadModeActivity.class);
            startActivity(i);
        }
        
        finish();
    }

    /**
     * {@inheritDoc}
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes every key event
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, SelectDownloadModeActivity.class);
            startActivity(i);
            
            finish();
        }
        
        // The event still reaches the default handling after the selection has been started.
        return super.onKeyDown(keyCode, event);
    }
    
}
