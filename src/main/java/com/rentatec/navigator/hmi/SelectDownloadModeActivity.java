package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rentatec.navigator.R;

/**
 * Lets the user choose how the map data comes onto the device: copied from a PC, or downloaded
 * directly after the server has been asked which content is available.
 */
public class SelectDownloadModeActivity extends Activity {

    private View.OnClickListener mPcConnectionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // PcConnectionInfoScreen comes back here itself when it is left without OK.
            Intent pcIntent = new Intent(SelectDownloadModeActivity.this, PcConnectionInfoScreen.class);
            startActivity(pcIntent);
            // This screen finishes, so going back skips it.
            finish();
        }
    };

    private View.OnClickListener mDirectDownloadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The discovery leads on through its confirm screen to NoWIFIActivity and the download.
            Intent discoveryIntent = new Intent(Constants.ACTION_CHROMIUM_DISCOVER_CONTENT);
            // The explicit class decides the target. The permission check receives the discovery
            // action and carries on with it.
            discoveryIntent.setClass(SelectDownloadModeActivity.this, AppPermissionCheckActivity.class);
            startActivity(discoveryIntent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_download_mode);

        Button pcConnectionButton = (Button) findViewById(R.id.pc_connection_button);
        pcConnectionButton.setOnClickListener(mPcConnectionListener);

        Button directDownloadButton = (Button) findViewById(R.id.direct_to_device_wifi_button);
        directDownloadButton.setOnClickListener(mDirectDownloadListener);
    }
}
