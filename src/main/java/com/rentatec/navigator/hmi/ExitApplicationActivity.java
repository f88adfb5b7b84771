/*
 * Shows the invalid-IMEI text on the reused select_download_mode layout. It hides the PC
 * connection button and turns the Wi-Fi button into a quit button that just finishes this screen.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator.R;

public class ExitApplicationActivity extends Activity {

    private View.OnClickListener abortButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_download_mode);

        TextView descriptionText = (TextView) findViewById(R.id.text_description);
        descriptionText.setText(R.string.TXT_INVALID_IMEI);

        Button directConnectButton = (Button) findViewById(R.id.pc_connection_button);
        directConnectButton.setVisibility(View.GONE);

        // Because the layout is reused, the Wi-Fi button's id stays and only its label and
        // listener change.
        Button quitButton = (Button) findViewById(R.id.direct_to_device_wifi_button);
        quitButton.setOnClickListener(abortButtonListener);
        quitButton.setText(R.string.TXT_BTN_QUIT);
    }
}
