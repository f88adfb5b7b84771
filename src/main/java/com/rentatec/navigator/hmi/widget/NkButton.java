/*
 * A button whose text turns light gray when disabled and goes back to its own text color when
 * enabled.
 */
package com.rentatec.navigator.hmi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.rentatec.navigator.R;

public class NkButton extends Button {

    private int mDefaultEnabledColor;
    
    public NkButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NkButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Captured once after the style and attributes are applied, so a color set later is
        // replaced by this one when enabled again.
        mDefaultEnabledColor = getTextColors().getDefaultColor();
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setTextColor(enabled ? mDefaultEnabledColor : getResources().getColor(R.color.light_gray));
    }
}
