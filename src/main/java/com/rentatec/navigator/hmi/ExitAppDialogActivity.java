package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator.R;

/**
 * Shows the "message" extra given by DialogUtil.showExitAppDialog; its only way on is quitting
 * the application.
 */
public class ExitAppDialogActivity extends Activity {

    /**
     * The OK button and Back share this path, so the dialog can only end by quitting.
     */
    private View.OnClickListener mQuitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            quitApplication();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_app_dialog);

        TextView messageText = (TextView) findViewById(R.id.message);
        // A missing extra gives null, which leaves the message empty.
        messageText.setText(getIntent().getStringExtra("message"));

        Button quitButton = (Button) findViewById(R.id.ok);
        quitButton.setOnClickListener(mQuitListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back quits as well: the screens underneath can't go on without what the message names.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitApplication();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * finish comes first; killProcess then ends the whole process together with every screen still
     * on the stack.
     */
    private void quitApplication() {
        finish();
        Process.killProcess(Process.myPid());
    }
}
