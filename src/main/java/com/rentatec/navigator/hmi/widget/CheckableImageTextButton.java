/*
 * A button that stays selected once clicked and shows a selection layer on its background view
 * while checked. A click on an unchecked button checks it and then runs the normal click handling
 * from ImageTextButton. A click on a checked button does nothing, so the button can only be
 * unchecked from code through setChecked or toggle. The checked-change listener fires only when
 * the state really changes.
 */
package com.rentatec.navigator.hmi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.rentatec.navigator.R;

public class CheckableImageTextButton extends ImageTextButton implements Checkable {
    
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableImageTextButton view, boolean isChecked);
    }
    
    private boolean mChecked;
    private View mBackground;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    
    public CheckableImageTextButton(Context context) {
        super(context);
    }

    public CheckableImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableImageTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The parent's onFinishInflate looks up the label and icon; this adds the background view,
     * which setChecked needs, so the layout must finish inflating before the checked state is
     * changed.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackground = findViewById(R.id.button_background);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
    
    @Override
    public void setChecked(boolean checked) {
        // Setting the state it already has is ignored, so neither the background nor the listener
        // is touched twice.
        if (mChecked != checked) {
            mChecked = checked;
            if (checked) {
                mBackground.setBackgroundResource(R.drawable.selectionlayer);
            } else {
                mBackground.setBackgroundDrawable(null);
            }
            if (null != mOnCheckedChangeListener) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    @Override
    public boolean performClick() {
        // An already checked button returns true without calling super, so its click listeners and
        // intent don't run again.
        boolean handled = mChecked;
        if (!handled) {
            // The state is set before super runs the click handling, so listeners already see the
            // button as checked.
            setChecked(true);
            handled = super.performClick();
        }
        return handled;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
