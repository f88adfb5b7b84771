/*
 * Shows one line of street text at the bottom of the navigation screen. The text is either the
 * street after the next manoeuvre or the street now being driven on, and a tap switches between
 * the two while guidance runs. It observes the shared navigation status: update() turns each
 * notification into a handler message, so handleMessage() runs on the thread that created the
 * view, rebuilds the two cached strings and redraws whichever one is on show. Every redraw goes
 * through setText(), which fits the font to the width by bisection. The child views looked up
 * after inflation are used by every redraw.
 */
package com.rentatec.navigator.hmi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.nk.iface.NK_IAdvice;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IStreetSegment;

import java.util.Observable;
import java.util.Observer;

public class NavigationBottomBarView extends LinearLayout implements Observer {
    private static final String TAG = "NavigationBottomBarView";

    /**
     * Scratch paint used only to measure candidate font sizes, so the TextView's own paint is not
     * changed during the search.
     */
    private TextPaint mPaint;
    
    /**
     * Set by onSizeChanged() so the next setText() refits the font even when the text itself is
     * unchanged.
     */
    private boolean mSizeChanged;
    
    private static final int MAX_FONT_SIZE = 30;
    private static final int MIN_FONT_SIZE = 15;

    private String mCurrentStreetText;
    private String mNextStreetText;

    /**
     * True shows the next-street text and hides the position cursor; false shows the current
     * street with the cursor.
     */
    private boolean mIsDisplayingNextStreet = true;

    // Views
    private TextView mTextView;
    private ImageView mCurrentPositionCursor;

    public NavigationBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBottomBarView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Runs once the XML children exist and looks up the text and cursor views that setText() and
     * setDisplayingNextStreet() rely on.
     */
    private void init() {
        mPaint = new TextPaint();
        mTextView = (TextView) findViewById(R.id.bottom_text);
        mCurrentPositionCursor = (ImageView) findViewById(R.id.position_cursor);

        setClickable(false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips between next-street and current-street text.
                setDisplayingNextStreet(!mIsDisplayingNextStreet);
            }
        });
    }

    /**
     * A new width changes the available space, so the flag lets setText() pass its "same text"
     * shortcut and refit.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSizeChanged = true;
        updateText();
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise the cursor is hidden in next-street mode
     * and shown in current-street mode before the matching text is drawn.
     */
    void setDisplayingNextStreet(boolean displayNextStreet) {
        if (mIsDisplayingNextStreet != displayNextStreet) {
            mIsDisplayingNextStreet = displayNextStreet;
            mCurrentPositionCursor.setVisibility(displayNextStreet ? GONE : VISIBLE);
            updateText();
        }
    }

    private void updateText() {
        if (mIsDisplayingNextStreet) {
            setText(mNextStreetText);
        } else {
            setText(mCurrentStreetText);
        }
    }

    /**
     * Null or empty text leaves the old line on screen, so a street with neither name nor number
     * never blanks the bar.
     */
    private void setText(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.equals(mTextView.getText()) && !mSizeChanged) {
            return;
        }
        mSizeChanged = false;
        // Usable width is the view width less a 20 px margin, and less 50 px more in
        // current-street mode, where the cursor icon also takes room.
        int viewWidth = getWidth() - 20;

        if (!mIsDisplayingNextStreet) {
            viewWidth -= 50;
        }

        //some magic code which fits text into view width
        int fontSize = (int)mTextView.getPaint().getTextSize();//start from current font size in text view
        // Bisection bounds are in pixels. The first probe uses the TextView's present size rather
        // than the midpoint.
        int maxSize = MAX_FONT_SIZE;
        int minSize = MIN_FONT_SIZE;
        boolean finish = false;
        do {
            mPaint.setTextSize(fontSize);
            float textWidth = mPaint.measureText(text);
            // The loop stops when the bounds are at most one apart. Otherwise text that is too
            // wide lowers the upper bound, more than 10 px to spare raises the lower bound, and 0
            // to 10 px spare is accepted. Example: width 300, start size 20 measuring 340 px gives
            // max=20, so the next probe is (20+15)/2=17.
            if (maxSize == minSize || (maxSize == (minSize + 1)) || (maxSize == (minSize - 1))) {
                finish = true;
            } else if (textWidth > viewWidth) {
                maxSize = fontSize;
            } else if (viewWidth - textWidth > 10) {
                minSize = fontSize;
            } else {
                finish = true;
            }
            // The size applied after the loop is this midpoint from the last pass.
            fontSize = (maxSize + minSize) / 2;
        } while (!finish);

        // The size was fitted in pixels, so it is set in pixels.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        mTextView.setText(text);
    }

    /**
     * NavigationStatus.notifyObservers() calls this with the reason code boxed as an Integer. The
     * status object and the code travel on in the message.
     */
    @Override
    public void update(Observable observable, Object data) {
        Message msg = mWorkingHandler.obtainMessage(NavigationTopBarView.NAVIGATION_STATUS_CHANGED);
        msg.obj = observable;
        msg.arg1 = ((Integer) data).intValue();
        msg.sendToTarget();
    }

    /**
     * A Handler built without arguments binds to the creating thread's Looper, which is the UI
     * thread for a view, so all view changes happen there.
     */
    private Handler mWorkingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != NavigationTopBarView.NAVIGATION_STATUS_CHANGED) {
                return;
            }
            NavigationStatus status = (NavigationStatus)msg.obj ;
            int reason = msg.arg1;

            // Reason codes other than these three, such as CALCULATION_STATE_UPDATED, are ignored.
            switch(reason) {
            // When guidance stops, the bar stops reacting to taps and falls back to the current
            // street.
            case NavigationStatus.GUIDANCE_STATE_UPDATED:
                boolean guiding = status.isGuiding();
                NavigationBottomBarView.this.setClickable(guiding);
                if (!guiding) {
                    setDisplayingNextStreet(false);
                }
                break;

            // Next-street text is cached even while hidden, so a later toggle can show it at once.
            case NavigationStatus.ADVICE_UPDATED:
                NK_IAdvice advice = status.getAdvice();
                if (advice != null) {
                    mNextStreetText = genStreetText(advice.getStreetName(), advice.getRoadNumber());
                    if (mIsDisplayingNextStreet) {
                        setText(mNextStreetText);
                    }
                }
                break;

            // The current street comes from the position's street segment. A position without a
            // segment keeps the last text.
            case NavigationStatus.POSITION_UPDATED:
                NK_IPosition pos = status.getCurrentPosition();
                if (pos != null) {
                    NK_IStreetSegment segm = pos.getStreetSegment();
                    if (segm != null) {
                        mCurrentStreetText = genStreetText(segm.getStreetName(), segm.getRoadNumber());
                        if (!mIsDisplayingNextStreet) {
                            setText(mCurrentStreetText);
                        }
                    }
                }
                break;
            }
        };

        // Joins name and road number without doubling either. Examples: "Ring Road A1" with "A1"
        // gives "Ring Road A1"; "Ring" with "5" gives "Ring 5"; both null gives null, which
        // setText() skips.
        private String genStreetText(String streetName, String streetNumber) {
            String streetText;
            if (streetName == null) {
                streetText = streetNumber;
            } else if (streetNumber == null) {
                streetText = streetName;
            } else if (streetName.endsWith(streetNumber)) {
                // name already contains the road number
                streetText = streetName;
            } else if(streetNumber.startsWith(streetName)) {
                // road number already contains the name
                streetText = streetNumber;
            } else {
                // normal case
                streetText = streetName + " " + streetNumber;
            }
            return streetText;
        }
    };
}
