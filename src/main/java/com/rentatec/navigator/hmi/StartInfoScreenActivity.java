package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.rentatec.navigator.R;

import java.util.Locale;

/**
 * Intro screen shown by the launch gate. OK returns RESULT_OK; with "don't show again" ticked it
 * also stores "showIntroScreenNextTime", whose presence makes the gate skip this screen.
 */
public class StartInfoScreenActivity extends Activity {

    private CheckBox mNoBotherCheckBox;

    private View.OnClickListener mOkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unticked, nothing is stored, so the intro appears again next time.
            if (mNoBotherCheckBox.isChecked()) {
                SharedPreferences installPrefs = getSharedPreferences(Constants.INSTALL_PREFS_FILE,
                        Context.MODE_PRIVATE);
                // This stores the string "false", so readers must use getString. commit writes it
                // synchronously before the result is returned.
                installPrefs.edit().putString(Constants.PREFS_SHOW_AGAIN_INTRO_SCREEN, Boolean.toString(false))
                        .commit();
            }
            // RESULT_OK is returned whether or not the box is ticked. Leaving with Back gives the
            // default RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_info_screen_layout);

        // The intro picture exists in German and in English; every other language gets English.
        ImageView introImage = (ImageView) findViewById(R.id.intro_image);
        // Only the language is compared, so regional German variants also get the German picture.
        if ("de".equals(Locale.getDefault().getLanguage())) {
            introImage.setImageResource(R.drawable.intro_de);
        } else {
            introImage.setImageResource(R.drawable.intro_en);
        }

        mNoBotherCheckBox = (CheckBox) findViewById(R.id.checkbox_no_bother);

        Button okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(mOkListener);
    }
}
