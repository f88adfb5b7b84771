/*
 * Decides at launch whether a map download may start. With no active network or on a mobile
 * connection, it shows a warning screen whose only button closes it; otherwise it opens the
 * download activity at once. Either way it finishes itself and reports RESULT_OK.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator.R;

public class NoWIFIActivity extends Activity {
	
	/**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo infoNet = cm.getActiveNetworkInfo();
        // No active network (null) or a mobile connection shows a warning; any other type goes
        // straight to the map download.
        if (infoNet == null || infoNet.getType() == ConnectivityManager.TYPE_MOBILE) {
        	setContentView(R.layout.select_download_mode);
            ((TextView)findViewById(R.id.text_description)).setText(R.string.TXT_NO_WIFI_WARNING_MESSAGE);
            ((Button)findViewById(R.id.pc_connection_button)).setVisibility(View.GONE);
            // The direct-download button is reused as the close button, and the PC connection
            // button is hidden.
            findViewById(R.id.direct_to_device_wifi_button).setOnClickListener(abortButtonListener);
            ((Button)findViewById(R.id.direct_to_device_wifi_button)).setText(R.string.TXT_CLOSE);
        } else {
        	// No screen is shown on this path; the download activity takes over and this one
        	// finishes.
        	Intent downloadIntent = new Intent(this, DownloadMapsActivity.class);
            startActivityForResult(downloadIntent, 0);
            setResult(RESULT_OK);
            finish();
        }
    }
    
	private View.OnClickListener abortButtonListener = new View.OnClickListener() {
        public void onClick(View v) {            	
        	// Close returns to the download-mode selection, launched with a custom action, before
        	// this screen finishes.
        	Intent clientIntent = new Intent(NoWIFIActivity.this, SelectDownloadModeActivity.class); 
    		clientIntent.setAction("android.intent.action.rentatec.ACTION_CHROMIUM_DISCOVER_CONTENT");
        	startActivityForResult(clientIntent, 0);
            setResult(RESULT_OK);
            finish();
        }
    };	

}
