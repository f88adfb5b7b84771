/*
 * Shows a top-bar icon and one or two lines of text with the current speed, the distances or the
 * arrival times, driven by navigation status events. An observable calls update, which wraps the
 * event code in a handler message, so every view change happens on the thread that created the
 * view. The handler copies values from the status into the cached text fields and redraws.
 * setDisplayMode picks the icon and the kind of data, setTextMode picks one or two lines, and
 * updateTextViews writes the cached strings into whichever views fit both. Tapping the status view
 * cycles speed, distance and time once guidance has made it clickable.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.RouteProfileHelper;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_Time;
import com.rentatec.nk.iface.NK_VehicleType;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

// Displays the navigation status icon and information
public final class NavigationTopBarView extends FrameLayout implements Observer {	
	private static final String LOG_TAG = "NavigationTopBarView";
	private static final boolean DBG = false;
	
	/**
	 * DISPLAY_MODE_UNSPECIFIED is never a real mode, so the first setDisplayMode call always counts
	 * as a change and sets up the icon and text.
	 */
	private static final int DISPLAY_MODE_UNSPECIFIED = -1;
	/**
	 * Speed, distance and time are 0 to 2, so a tap can cycle them with modulo NUM_DISPLAY_MODES.
	 * Air distance lies outside that cycle and is reached through setDisplayMode, which forces it
	 * for the pedestrian profile.
	 */
	private static final int DISPLAY_MODE_SPEED = 0;
	public static final int DISPLAY_MODE_DISTANCE = 1;
    private static final int DISPLAY_MODE_TIME = 2;
    public static final int DISPLAY_MODE_AIR_DISTANCE = 4;
    private static final int NUM_DISPLAY_MODES = 3;

    // Message code posted to the handler when the navigation status changes
	static final int NAVIGATION_STATUS_CHANGED = 1000;
	
	/**
	 * One-line mode uses a single TextView; two-line mode shows the next-target value over the
	 * final-target value.
	 */
	private static final int ONE_LINE_MODE = 0;
    private static final int TWO_LINE_MODE = 1;
	
	View mNavigationStatusView;
	View mNoGpsSignalView;
	private int mDisplayMode = DISPLAY_MODE_UNSPECIFIED;
	private int mCurrentTextMode;
	/**
	 * Set from the constructor's context, which must be an Activity or the cast there throws.
	 */
	private Activity mContext;
	/**
	 * Created with no explicit Looper, so it binds to the thread that constructs the view; every
	 * status event is handled there rather than on the notifying thread.
	 */
	private Handler mWorkingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NAVIGATION_STATUS_CHANGED) {
				// msg.arg1 holds the event code passed to update, and msg.obj holds the
				// NavigationStatus observable.
				NavigationStatus status = ((NavigationStatus) msg.obj);
				switch (msg.arg1) {
					case NavigationStatus.POSITION_UPDATED: // GPS signal changed
						boolean hasGpsSignal = status.hasGpsSignal();
						mNavigationStatusView.setVisibility(hasGpsSignal ? View.VISIBLE : View.GONE);
						mNoGpsSignalView.setVisibility(hasGpsSignal ? View.GONE : View.VISIBLE);
						// The speed text is refreshed on every position update in any mode, so it
						// is already current when the user switches to speed.
						mCurrentSpeedText = mValueFormatter.formatSpeed(status.getCurrentSpeed());
						if(mDisplayMode == DISPLAY_MODE_AIR_DISTANCE){
						    if(status.isFinalRouteSection()){
	                            setTextMode(ONE_LINE_MODE);
	                        } else {
	                            setTextMode(TWO_LINE_MODE);
	                        }
                            // Air distances arrive from the status as ready-made strings and are
                            // refreshed on each position update, unlike road distances, which
                            // change only on advice updates.
                            mDistanceToFinalTargetText = status.getAirDistanceToFinalTarget();
                            mDistanceToNextTargetText  = status.getAirDistanceToNextTarget();
							updateTextViews();
						}
						if(mDisplayMode == DISPLAY_MODE_SPEED){
							updateTextViews();
						}
						break;
					case NavigationStatus.GUIDANCE_STATE_UPDATED: // guiding started or stopped
						boolean isGuiding = status.isGuiding();
						mNavigationStatusView.setClickable(isGuiding);						
						// When guidance stops, the view falls back to speed and skips the route
						// fields. When guidance starts there is no break on this path, so control
						// falls through into the advice case and fills the route texts at once.
						if (!isGuiding) {
						    setDisplayMode(DISPLAY_MODE_SPEED);
                            break;
						}
					case NavigationStatus.ADVICE_UPDATED: // new route
						// The final route section is shown on one line, and any earlier section on
						// two lines (next target over final target).
						if(status.isFinalRouteSection()){
                            setTextMode(ONE_LINE_MODE);
                        } else {
                            setTextMode(TWO_LINE_MODE);
                        }
                        // In air distance mode the distances stay those of the last position.
                        mDistanceToNextTargetText = mDisplayMode == DISPLAY_MODE_AIR_DISTANCE
                                ? status.getAirDistanceToNextTarget() : formatDistanceString(status.getDistanceToNextTarget());
						mDistanceToFinalTargetText = mDisplayMode == DISPLAY_MODE_AIR_DISTANCE
						        ? status.getAirDistanceToFinalTarget() : formatDistanceString(status.getDistanceToFinalTarget());
						// ETA texts are formatted in every mode, so the time view is ready as soon
						// as it is selected.
						mEtaToNextTargetText = formatTimeString(status.getEtaToNextTarget());
						mEtaToFinalTargetText = formatTimeString(status.getEtaToFinalTarget());
						// The speed text is not touched by a route change, so no redraw is
						// needed in speed mode.
						if(mDisplayMode != DISPLAY_MODE_SPEED){
						    updateTextViews();
						}
						break;
					default:
						break;
				}				
			}
		}		
	};
	
	private ImageView mTopBarImage;
	private TextView mTextOneLineMode;
    private View mTextTwoLineMode;
	private TextView mTextLineOne;
    private TextView mTextLineTwo;
	private Drawable mIconSpeed;
	private Drawable mIconDistance;
	private Drawable mIconTime;
	
	private DateFormat mTimeFormat;
	private Date mDate;
	
	private StringBuffer mFormatBuffer;
	private FieldPosition mFieldPosition;
	
	ValueFormatter mValueFormatter;
	String mDistanceToFinalTargetText;
	String mDistanceToNextTargetText;
	String mEtaToNextTargetText;
	String mEtaToFinalTargetText;
	String mCurrentSpeedText;

	/**
	 * Both constructors cast the context to Activity; resources and the time format are later read
	 * through it.
	 */
	public NavigationTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
	}

	public NavigationTopBarView(Context context) {
		super(context);
		mContext = (Activity) context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation has finished, so the lookups in init must run
		// here and not in the constructor.
		init();
	}
	
	/**
	 * Looks up the child views and icons and sets the initial display mode.
	 */
	private void init() {
		updateTimeFormatPattern();
        
		// Created once and reused by every formatTimeString call instead of being allocated per
		// update.
		mDate = new Date(); 
		mFormatBuffer = new StringBuffer();
		mFieldPosition = new FieldPosition(0);
		mValueFormatter = ValueFormatter.getInstance(mContext);
										
		mNavigationStatusView = findViewById(R.id.content_with_gps);
		mNoGpsSignalView = findViewById(R.id.content_without_gps);
		// Tapping stays disabled until a guidance-started event makes the view clickable.
		mNavigationStatusView.setClickable(false);
		mNavigationStatusView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cycles 0 → 1 → 2 → 0. From air distance (4) the next value is 5 % 3 = 2, which
				// is time, but for the pedestrian profile setDisplayMode turns it back into air
				// distance.
				setDisplayMode((mDisplayMode+1) % NUM_DISPLAY_MODES);				
			}
		});
		
		mTopBarImage = (ImageView)findViewById(R.id.top_type);
		mTextOneLineMode = (TextView)findViewById(R.id.top_text_one_line_mode);
		mTextTwoLineMode = findViewById(R.id.top_text_two_line_mode);
		mTextLineOne     = (TextView)findViewById(R.id.top_text_line_1);
		mTextLineTwo     = (TextView)findViewById(R.id.top_text_line_2);
		// Matches the one-line layout that the first setDisplayMode call below sets up.
		mCurrentTextMode = ONE_LINE_MODE;
		
		mNoGpsSignalView.setVisibility(View.GONE);				
		
		final Resources r = mContext.getResources();
		mIconSpeed = r.getDrawable(R.drawable.icon_speed);
		mIconDistance = r.getDrawable(R.drawable.icon_distance);
		mIconTime = r.getDrawable(R.drawable.icon_time);

		// Must come after the icons are loaded, since it sets the image. The previous mode is
		// UNSPECIFIED, so this call always applies; the text fields stay null until the first
		// status event.
		setDisplayMode(DISPLAY_MODE_DISTANCE);
	}
	
	/**
	 * Rereads the system time format (12- or 24-hour). Later formatTimeString calls use it, while
	 * cached ETA texts keep the old format until the next advice update.
	 */
	public void updateTimeFormatPattern() {
		mTimeFormat = android.text.format.DateFormat.getTimeFormat(mContext);
	}

	
	void setDisplayMode(int newType) {
		// For the pedestrian profile every requested mode becomes air distance, so taps and the
		// reset to speed when guidance stops have no effect.
		if(RouteProfileHelper.getInstance(mContext).getSpeedProfile().equals(NK_VehicleType.VEHICLE_PEDESTRIAN)){		   
            newType = DISPLAY_MODE_AIR_DISTANCE;
        } 
		// A request for the current mode does nothing, so the icon and the texts are not redrawn.
		if (mDisplayMode != newType) {
			mDisplayMode = newType;
			// Container visibility is set before the texts are written, because its rule for speed
			// depends on the new mode.
			updateTextMode();
			switch (newType) {
			    case DISPLAY_MODE_TIME:				
				    mTopBarImage.setImageDrawable(mIconTime);
				    break;
			    case DISPLAY_MODE_SPEED:
				    mTopBarImage.setImageDrawable(mIconSpeed);
				    break;
                case DISPLAY_MODE_AIR_DISTANCE:
                case DISPLAY_MODE_DISTANCE:
                    mTopBarImage.setImageDrawable(mIconDistance);
                    break;			    
			}
			updateTextViews();
		}
	}

	private void updateTextMode(){
	    // Speed always uses the single line, whatever the current text mode; the other modes
	    // follow mCurrentTextMode.
	    if(mDisplayMode == DISPLAY_MODE_SPEED || mCurrentTextMode == ONE_LINE_MODE){
            mTextOneLineMode.setVisibility(View.VISIBLE);
            mTextTwoLineMode.setVisibility(View.GONE);
        } else {
            mTextOneLineMode.setVisibility(View.GONE);
            mTextTwoLineMode.setVisibility(View.VISIBLE);
        }
	}
	
	void updateTextViews() {
		if(mContext != null){
    		switch (mDisplayMode) {
    			case DISPLAY_MODE_DISTANCE:
    			case DISPLAY_MODE_AIR_DISTANCE:
    			    // One-line mode shows only the next-target value; two-line mode adds the
    			    // final-target value on the second line.
    			    if(mCurrentTextMode == ONE_LINE_MODE){
    				    mTextOneLineMode.setText(mDistanceToNextTargetText);
    				} else {
    				    mTextLineOne.setText(mDistanceToNextTargetText);
    				    mTextLineTwo.setText(mDistanceToFinalTargetText);
    				}
    				break;
    			case DISPLAY_MODE_TIME:
    			    if(mCurrentTextMode == ONE_LINE_MODE){
    				    mTextOneLineMode.setText(mEtaToNextTargetText);
    				} else {
                        mTextLineOne.setText(mEtaToNextTargetText);
                        mTextLineTwo.setText(mEtaToFinalTargetText);
    				}
    				break;
    			case DISPLAY_MODE_SPEED:
    				mTextOneLineMode.setText(mCurrentSpeedText);
    				break;
    		}
		}
	}
	
	/**
	 * Only switches which container is visible; the caller must follow with updateTextViews to put
	 * the right strings into it.
	 */
	public void setTextMode(int newMode){
	    if(mCurrentTextMode != newMode){
	        mCurrentTextMode = newMode;
	        updateTextMode();
	    }
	}

	String formatDistanceString(NK_Distance distance){
		// A null distance yields an empty string instead of being passed to the formatter.
		return (distance != null ?  mValueFormatter.formatDistance(distance) : "");
	}
	
	String formatTimeString(NK_Time time){
		String value = ""; 
		if(time != null){
			// Only the time of day is replaced, and the date part stays the one set in init, which
			// the time-only format does not show. For example, 14:05:30 comes out as the system
			// pattern gives it, such as 14:05 or 2:05 PM.
			mDate.setHours(time.getHour());
        	mDate.setMinutes(time.getMinute());
        	mDate.setSeconds(time.getSecond());
        	// format appends to the shared buffer, so clearing it first keeps the previous time
        	// out of the result.
        	mFormatBuffer.setLength(0);
        	value = mTimeFormat.format(mDate, mFormatBuffer, mFieldPosition).toString();
		}
		return value;
	}

	
	/**
	 * May be called on any thread. data must be a non-null Integer event code or the unboxing cast
	 * throws, and the observable must be a NavigationStatus for the handler's cast.
	 */
	public void update(Observable observable, Object data) {
		Message msg = mWorkingHandler.obtainMessage(NAVIGATION_STATUS_CHANGED);
		msg.obj = observable;
		msg.arg1 = (Integer) data;
		msg.sendToTarget();
	}

}
