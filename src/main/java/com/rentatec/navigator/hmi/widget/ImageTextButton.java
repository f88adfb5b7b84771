package com.rentatec.navigator.hmi.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator.R;

/**
 * A pair of icon and label
 * 
 */
public class ImageTextButton extends FrameLayout {
    protected Context mContext;

    private TextView mLabel;
    private ImageView mIcon;
    private Intent mIntent;


    public ImageTextButton(Context context) {
        super(context);
        mContext = context;
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // Looks up children by id after inflation, so setButtonAppearance must not be called
        // before this has run.
        mLabel = (TextView) findViewById(R.id.button_label);
        mIcon = (ImageView) findViewById(R.id.button_icon);
    }

    /**
     * The setting of layout should be done in xml, but this method can be used
     * to change dynamically.
     * 
     * @param label
     * @param icon
     */
    public void setButtonAppearance(int label, int icon) {
        mLabel.setText(label);
        mIcon.setImageResource(icon);
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    @Override
    public boolean performClick() {
        // The intent starts only when no click listener handled the click. The method returns
        // true when a listener handled the click or the intent was started.
        boolean handled = super.performClick();
        if (!handled && null != mIntent) {
            mContext.startActivity(mIntent);
            return true;
        }
        return handled;
    }
}
