/*
 * Shows a menu offering two ways of entering coordinates and starts the chosen input screen for a
 * result. When either screen returns RESULT_OK, this menu also returns RESULT_OK and finishes, so
 * a completed destination closes the whole coordinate input chain.
 */
package com.rentatec.navigator.hmi.coordinatesInput;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.rentatec.navigator.R;

public class CoordinatesMainActivity extends Activity {
    /**
     * These request codes let onActivityResult accept results only from the two input screens
     * started here.
     */
    public static final int REQ_CODE_COORDINATES_DMS    = 1;
    public static final int REQ_CODE_COORDINATES_DECIMAL_DEGREES = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.coordinates_menu);
        initClickListeners();
    }
    
    private void initClickListeners() {      
        View btnDegMinSec = findViewById(R.id.coordinate_degree_min_sec_button);
        btnDegMinSec.setOnClickListener(mClickDegMinSecListener);
        
        View btnDeg = findViewById(R.id.coordinate_dec_degree_button);
        btnDeg.setOnClickListener(mClickDecDegreeListener);
    }
    
    private View.OnClickListener mClickDegMinSecListener = new View.OnClickListener() {   
        @Override
        public void onClick(View v) {
            Intent i = new Intent(CoordinatesMainActivity.this, CoordinatesDegreeMinSecActivity.class);
            startActivityForResult(i, REQ_CODE_COORDINATES_DMS);
        }
    };
    
    private View.OnClickListener mClickDecDegreeListener = new View.OnClickListener() {   
        @Override
        public void onClick(View v) {
            Intent i = new Intent(CoordinatesMainActivity.this, CoordinatesDecimalDegreesActivity.class);
            startActivityForResult(i, REQ_CODE_COORDINATES_DECIMAL_DEGREES);
        }
    };
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-inflating the layout creates new button views, so the listeners have to be attached
        // again.
        super.onConfigurationChanged(newConfig);
        
        //setup the menu
        setContentView(R.layout.coordinates_menu);
        
        //initialize click listeners for each row
        initClickListeners();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Only RESULT_OK is handled. A cancelled or other result leaves the menu open for another
    	// choice.
    	if ((requestCode == REQ_CODE_COORDINATES_DMS || requestCode == REQ_CODE_COORDINATES_DECIMAL_DEGREES)) {
    		switch (resultCode) {
            
            case Activity.RESULT_OK:
               	setResult(Activity.RESULT_OK);
               	finish();
                break;
    		}
    	}
    	
    }
}
