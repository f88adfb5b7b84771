/*
 * Shows map images drawn by a navigation kernel's drawing engine and handles panning, pin
 * dragging, zoom and saved state. setNkParams must come first; onShow then configures the engine
 * for the mode, attaches this view as its listener and asks for a redraw, and onHide detaches it.
 * Drawing results pass from drawingStarted and drawingFinished through a Handler to the thread
 * that created the view, which stores them and invalidates; onDraw copies the image into a bitmap.
 * During a pan the old bitmap is only shifted by the scroll offsets, the map position is moved on
 * release, and the offsets are cleared once the next image arrives.
 */
package com.rentatec.navigator.hmi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rentatec.navigator.util.ImageUtils;
import com.rentatec.navigator.util.NkMapViewControl;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_DisplayElement;
import com.rentatec.nk.iface.NK_IAutoMapOptions;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_IDrawingEngine;
import com.rentatec.nk.iface.NK_IDrawingListener;
import com.rentatec.nk.iface.NK_IDrawingOptions;
import com.rentatec.nk.iface.NK_IDrawingResult;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ImageType;
import com.rentatec.nk.iface.NK_MapAlignment;
import com.rentatec.nk.iface.NK_RefreshMode;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

public class MapView extends View implements NK_IDrawingListener {
    /**
     * Above this resolution isTouchOnPin reports false, so the pin cannot be grabbed.
     */
    public static final float DISABLE_PIN_RESOLUTION = 70.0F;
    private static final int MOVE_DISTANCE_THRESHOLD = 10;
    
    /**
     * Bounds used to clamp setResolution and to enable or disable the zoom buttons; a larger value
     * is further zoomed out.
     */
    public static final float MAX_RESOLUTION = 14000.0F;
    public static final float MIN_RESOLUTION = 0.5F;
    public static final float DEFAULT_RESOLUTION = 2.0F;
    public static final float DEFAULT_RESOLUTION_FOR_POI = 0.99F;
    
    // Map view mode
    public final static int MODE_NAVIGATION = 1;
    public final static int MODE_DESTINATION_OVERVIEW = 2;
    public final static int MODE_SCROLLING_MAP = 3;

    private static final String LOG_TAG = "Rentatec-MapView";
    
    // flags to indicate the current state
    private boolean mHasPanned;
    /**
     * True from the first move of a pan until the finger lifts; drawing results arriving meanwhile
     * are dropped.
     */
    private boolean mIsPanning;
    private boolean mIsDragingPin;
    /**
     * Set by drawingStarted and cleared by drawingFinished or onHide, always under this view's
     * lock.
     */
    private boolean mHasOngoingRedraw;
    
    /**
     * Start point of the current pan, or the last point of a pin drag; panning and dragging share
     * these fields.
     */
    private int mLastX;
    private int mLastY;
    
    // properties
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * How far the map image and pin are shifted while a pan is in progress.
     */
    private int mScrollX;
    private int mScrollY;

    private View mZoomIn;
    private View mZoomOut;

    private NK_IDrawingResult mDrawingResult;
    private Bitmap mMap;
    private NK_IDrawingEngine mDrawingEngine;
    private NK_INaviKernel mNaviKernel;
    private NK_IViewControl mViewControl;
    private Pin mPin;
    private int mViewMode;
    /**
     * Last resolution read back from the view control; onShow reapplies it.
     */
    private float mCurrentResolution = DEFAULT_RESOLUTION;
    private NkMapViewControl mMapViewControl;
    /**
     * Map position kept while the view is hidden or not yet sized, applied by updateMapViewPort.
     */
    private NK_Coordinates mCoordinates = null;
    
    private OnPinPositionChangedListener mPinChangedListener;
    private OnMapViewSizeChangedListener mSizeChangedListener;
    private OnResolutionChangedListener mResolutionChangedListener;
    
    /**
     * A Handler built without a looper runs on the thread that created the view, so mDrawingResult
     * and the scroll offsets are only changed on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what != 1 || mIsPanning) {
                return;
            }
            
            mDrawingResult = (NK_IDrawingResult) msg.obj;
            // First image after a pan already shows the new position, so the offsets go back to
            // zero and smooth refreshing resumes.
            if(mHasPanned) {
                mDrawingEngine.getAutoMapOptions().setRefreshMode(NK_RefreshMode.REFRESH_SMOOTH);
                mScrollX = mScrollY = 0;
                mHasPanned = false;
            }
            if(mPin != null) {
                mPin.updateDisplayPosition(mScreenWidth, mScreenHeight);
            }
            
            invalidate();
        }
    };
    
    private void init() {
        mMap = null;
        mMapViewControl = NkMapViewControl.getInstance();
    }
    
    public MapView(Context context) {
        super(context);
        init();
    }
    
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * The mode is checked before any field is set, so an unknown mode leaves the view unchanged.
     * In navigation mode no pin is created and mPin stays null, so the pin methods need one of the
     * other modes.
     */
    public void setNkParams(NK_INaviKernel naviKernel, int mode) {
        switch(mode) {
            case MODE_NAVIGATION:
            case MODE_DESTINATION_OVERVIEW:
            case MODE_SCROLLING_MAP:
                mViewMode = mode;
                break;
            default:
                throw new IllegalArgumentException("unsupported mode by MapView: mode=" + mode);
        }
        mNaviKernel = naviKernel;
        mDrawingEngine = mNaviKernel.getDrawingEngine();
        mViewControl = mDrawingEngine.getViewControl();
        
        if(mViewMode != MODE_NAVIGATION) {
            mPin = new Pin(this, mViewControl);
        }
    }
    
    public void setNkParams(NK_INaviKernel naviKernel, int mode, NK_Coordinates coor) {
        setNkParams(naviKernel, mode);
        mCoordinates = coor;
        // Only the destination overview puts the pin on these coordinates; in scrolling mode they
        // only become the map position.
        if(mViewMode == MODE_DESTINATION_OVERVIEW) {
            mPin.setCoordinates(mCoordinates);
            mPin.setVisible(true);
        }
    }
    
    /**
     * A null argument keeps the previous coordinates. While the view control's size is still 0 by
     * 0 the position is only stored, and updateMapViewPort applies it after layout.
     */
    private void setMapCoordinates(NK_Coordinates coor) {
        if(coor != null) {
            mCoordinates = coor;
            NK_ScreenCoordinates size = mViewControl.getSize();
            if(size.getX() != 0 || size.getY() != 0) {
                mViewControl.setPosition(coor);
            }
        }
    }
    
    public float getPinLongitude() {
        return mPin.getLongitude();
    }
    
    public float getPinLatitude() {
        return mPin.getLatitude();
    }
    
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Example: bounds from 0 to 800 and 0 to 480 give an 800 by 480 viewport. The pin is
        // placed after the viewport so it uses the new size, and its listener gets isFinal false.
        // The drawing engine must already be set by setNkParams.
        if(changed) {
            mScreenWidth = right - left;
            mScreenHeight = bottom - top;
            
            updateMapViewPort();
            
            if(mPin != null) {
                mPin.updateDisplayPosition(mScreenWidth, mScreenHeight);
                if(mPinChangedListener != null) {
                    mPinChangedListener.onPinPositionChanged(mPin.getX(), mPin.getY(), false);
                }
            }
            
            if(mSizeChangedListener != null) {
                mSizeChangedListener.onSizeChanged(mScreenWidth, mScreenHeight);
            }
            
            mDrawingEngine.redraw();
        }
    }
    
    /**
     * The size has to come first: the center is computed from it, and setMapCoordinates skips
     * positioning while the size is zero.
     */
    private void updateMapViewPort() {
        mViewControl.setSize(new NK_ScreenCoordinates(mScreenWidth, mScreenHeight));
        setNkDisplayCenter();
        setMapCoordinates(mCoordinates);
    }
    
    public void showPinAtCenter() {
        // Integer division: an 801 by 480 view puts the pin at 400, 240.
        int x = mScreenWidth / 2;
        int y = mScreenHeight / 2;
        mPin.setPosition(x, y);
        mPin.setVisible(true);
        invalidate();
        
        if(mPinChangedListener != null) {
            mPinChangedListener.onPinPositionChanged(mPin.getX(), mPin.getY(), true);
        }
    }
    
    public void hidePin() {
        mPin.setVisible(false);
        invalidate();
    }
    
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(mDrawingResult != null) {
            NK_IImage image = mDrawingResult.getImage();
            if(image != null) {
                // The previous bitmap is passed in and the result replaces it; drawing at the
                // scroll offsets makes the old image follow the finger during a pan.
                mMap = ImageUtils.createBitmap(image, mMap);
                canvas.drawBitmap(mMap, mScrollX, mScrollY, null);
            }
        }
        
        if(mPin != null) {
            // The pin gets the same offsets so it moves with the map image.
            mPin.onDraw(canvas, mScrollX, mScrollY);
        }
    }
    
    public void setZoomButtons(View zoomIn, View zoomOut) {
        mZoomOut = zoomOut;
        mZoomIn = zoomIn;
        
        mZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resolution is read after zooming; zooming out always re-enables zoom in, and
                // zoom out disables itself once MAX_RESOLUTION is reached.
                zoomOut();
                mZoomIn.setEnabled(true);
                if(mViewControl.getResolution() >= MAX_RESOLUTION) {
                    mZoomOut.setEnabled(false);
                }
            }
        });
        
        mZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as zoom out the other way: zoom out is re-enabled and zoom in turns off at
                // or below MIN_RESOLUTION.
                zoomIn();
                mZoomOut.setEnabled(true);
                if(mViewControl.getResolution() <= MIN_RESOLUTION) {
                    mZoomIn.setEnabled(false);
                }
            }
        });
    }
    
    private void zoomIn() {
        log("Zoom in");
        // Zoom and redraw only happen once setNkParams has set the drawing engine; the listener is
        // told whatever resolution the view control then reports.
        if (mDrawingEngine != null) {
            mViewControl.zoomIn();
            mDrawingEngine.redraw();
        }
        notifyResolutionChanged();
    }
    
    private void zoomOut() {
        log("Zoom out");
        if (mDrawingEngine != null) {
            mViewControl.zoomOut();
            mDrawingEngine.redraw();
        }
        notifyResolutionChanged();
    }
    
    /**
     * A null box is ignored; the new resolution is reported before the redraw is requested.
     */
    public void setBoundingBox(NK_IBoundingBox box) {
        if (box != null)
        {
            mViewControl.setBoundingBox(box);
            notifyResolutionChanged();
            mDrawingEngine.redraw();
        }
    }
    
    private void scrollingBy(int x, int y) {
        // The offset is measured from the point where the pan started, not from the previous move:
        // a pan that began at x 100 and is now at x 160 gives mScrollX 60.
        mScrollX = x - mLastX;
        mScrollY = y - mLastY;
        invalidate();
    }
    
    private void scrollEnd() {
        // The map point at the screen's top left corner is placed where the drag moved it, at the
        // scroll offset. The new position is then stored in mCoordinates. The offsets stay until
        // the handler gets the redrawn image.
        mViewControl.setPosition(mViewControl.getPosition(new NK_ScreenCoordinates(0, 0)),
                new NK_ScreenCoordinates(mScrollX, mScrollY));
        setMapCoordinates(mViewControl.getPosition());
        mDrawingEngine.redraw();
    }
    
    public void onHide() {
        // cache the current position and detach from the drawing engine
        log("onHide");
        if (null != mNaviKernel) {
            mDrawingEngine.detachListener(NK_ImageType.IMAGE_MAIN, this);
            // The position is kept so that onShow can restore it through updateMapViewPort.
            mCoordinates = mViewControl.getPosition();
            NK_IAutoMapOptions autoMapOptions = mDrawingEngine.getAutoMapOptions();
            autoMapOptions.setRefreshMode(NK_RefreshMode.REFRESH_PASSIVE);
            // Clearing the flag under the lock means a drawingFinished arriving after hiding posts
            // no result.
            synchronized (this) {
                mHasOngoingRedraw = false;
            }
        }
    }
    
    public void onShow() {
        log("onShow");
        if (mNaviKernel != null) {
            // Restores the last known resolution, which starts at DEFAULT_RESOLUTION.
            setResolution(mCurrentResolution);

            NK_IDrawingOptions drawingOptions = mDrawingEngine.getDrawingOptions();
            // Position indicator and POI labels start hidden; only the scrolling mode shows the
            // labels again.
            drawingOptions.setVisibility(NK_DisplayElement.ELEMENT_RAW_POSITION_INDICATOR, false);
            drawingOptions.setVisibility(NK_DisplayElement.ELEMENT_POI_LABELS, false);
            
            NK_IAutoMapOptions autoMapOptions = mDrawingEngine.getAutoMapOptions();
            switch (mViewMode) {
                case MODE_NAVIGATION:
                    autoMapOptions.setMapAlignment(NK_MapAlignment.ALIGN_CENTER);
                    mMapViewControl.setAutoMapPerspectiveAngle();
                    break;
                case MODE_DESTINATION_OVERVIEW:
                    autoMapOptions.setMapAlignment(NK_MapAlignment.ALIGN_DISABLED);
                    mMapViewControl.setOverviewModePerspectiveAngle();
                    break;
                case MODE_SCROLLING_MAP:
                    autoMapOptions.setMapAlignment(NK_MapAlignment.ALIGN_DISABLED);
                    drawingOptions.setVisibility(NK_DisplayElement.ELEMENT_POI_LABELS, true);
                    mMapViewControl.setOverviewModePerspectiveAngle();
                    setMapCoordinates(mCoordinates);
                    break;
            }
            
            // The listener is attached before the redraw so the redrawn image reaches this view.
            mDrawingEngine.attachListener(NK_ImageType.IMAGE_MAIN, this);
            updateMapViewPort();
            mDrawingEngine.redraw();
            
            // The destination overview does not refresh by itself; the other modes refresh
            // smoothly.
            if(mViewMode == MODE_DESTINATION_OVERVIEW) {
                autoMapOptions.setRefreshMode(NK_RefreshMode.REFRESH_PASSIVE);
            } else {
                autoMapOptions.setRefreshMode(NK_RefreshMode.REFRESH_SMOOTH);
            }
        }
    }
    
    private void log(String msg) {
       Log.w(LOG_TAG, msg);
    }
    
    private void updateMapData(NK_IDrawingResult result) {
        // what is 1 because the handler ignores every other value.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = result;
        mHandler.sendMessage(message);
    }
        
    private void setNkDisplayCenter() {
        // Nothing is set before the first layout gives a size. In 3D the center sits at half width
        // and three quarters height: 800 by 480 gives 400, 360; otherwise it is 400, 240.
        if ((mScreenWidth != 0) && (mScreenHeight != 0)) {
            if (mMapViewControl.isIn3dPerspective()) {
                int w = mScreenWidth >> 1;
                int h = (mScreenHeight * 3) >> 2;
                mViewControl.setCenter(new NK_ScreenCoordinates(w, h));
            } else {
                mViewControl.setCenter(new NK_ScreenCoordinates(mScreenWidth / 2, mScreenHeight / 2));
            }
        }
    }
    
    @Override
    public void drawingFinished(NK_IDrawingResult result) {
        synchronized (this) {
            // Only a drawing announced by drawingStarted since the last finish or hide is
            // forwarded, so each started drawing posts at most one result.
            if (mHasOngoingRedraw) {
                mHasOngoingRedraw = false;
                updateMapData(result);
            }
        }
    }
    
    @Override
    public void drawingStarted() {
        synchronized (this) {
            mHasOngoingRedraw = true;
        }
        
    }
    
    @Override
    public boolean synchronize(int identifier) {
        return false;
    }
    
    public void setOnPinPositionChangedListener(OnPinPositionChangedListener listener) {
        mPinChangedListener = listener;
    }
    
    public void setOnMapSizeChangedListener(OnMapViewSizeChangedListener listener) {
        mSizeChangedListener = listener;
    }
    
    public interface OnPinPositionChangedListener {
        /**
         * isFinal is true when a placement ends (centering or releasing a drag) and false for
         * updates caused by layout.
         */
        void onPinPositionChanged(int x, int y, boolean isFinal);
    }
    
    public interface OnMapViewSizeChangedListener {
        void onSizeChanged(int width, int height);
    }
    
    public interface OnResolutionChangedListener {
        void onResolutionChanged(float resolution);
    }
    
    private boolean doPan(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Passive refresh during the touch keeps the engine from changing the image that is
            // being shifted.
            mDrawingEngine.getAutoMapOptions().setRefreshMode(NK_RefreshMode.REFRESH_PASSIVE);
            mHasPanned = false;
        } else if (action == MotionEvent.ACTION_UP) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            // A tap or a tiny move of 10 pixels or less does not count as a pan: the map stays
            // where it was and refreshes as before the touch.
            mHasPanned = (mIsPanning) && (Math.sqrt((mLastX - x) * (mLastX - x) + (mLastY - y) * (mLastY - y)) > MOVE_DISTANCE_THRESHOLD);
            mIsPanning = false;
            if (mHasPanned) {
                scrollEnd();
            } else {
                mScrollX = mScrollY = 0;
                // The refresh mode goes back to what onShow chose for the mode.
                mDrawingEngine.getAutoMapOptions().setRefreshMode(mViewMode == MODE_DESTINATION_OVERVIEW
                        ? NK_RefreshMode.REFRESH_PASSIVE : NK_RefreshMode.REFRESH_SMOOTH);
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            // The first move only records the start point; later moves shift the image from it.
            if (!mIsPanning) {
                mIsPanning = true;
                mLastX = x;
                mLastY = y;
            } else {
                scrollingBy(x, y);
            }
        }

        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }
    
    /**
     * Shortens the offset so current plus offset stays between lower and higher. Example: current
     * 790, offset 20, higher 800 gives 10; current 5, offset -10, lower 0 gives -5.
     */
    private int getPinOffset(int offset, int current, int lower, int higher) {
        if (offset > 0) {
            if ((current + offset) > higher) {
                offset = higher - current;
            }
        } else {  
            if ((current + offset) < lower) {
                offset = lower - current;
            }
        }
        
        return offset;
    }
    
    private boolean doDragPin(MotionEvent event) {

        // Once a drag has begun, later events belong to it even if the finger leaves the pin.
        boolean touchPin = mIsDragingPin || isTouchOnPin(event);

        if (touchPin) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mIsDragingPin = false;
                if (mPinChangedListener != null) {
                    mPinChangedListener.onPinPositionChanged(mPin.getX(), mPin.getY(), true);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The first move only starts the drag and records its point, because the down
                // event sets no start point.
                if (!mIsDragingPin) {
                    mIsDragingPin = true;
                } else {
                    int deltaX = getPinOffset((x - mLastX), mPin.getX(), 0, mScreenWidth);
                    int deltaY = getPinOffset((y - mLastY), mPin.getY(), 0, mScreenHeight);
                    mPin.moveBy(deltaX, deltaY);
                    invalidate();
                }
                
                mLastX = x;
                mLastY = y;
            }
        }
        return touchPin;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isProcessed;

        // In scrolling mode the pin is tried first, but not during a pan, so a pan crossing the
        // pin does not become a drag. The destination overview always pans.
        if (mViewMode == MODE_SCROLLING_MAP && (!mIsPanning) && doDragPin(event)) {
            isProcessed = true;
        } else if ((!mIsPanning) && (mViewMode != MODE_DESTINATION_OVERVIEW) && (mViewMode != MODE_SCROLLING_MAP)) {
            // No panning in navigation mode; the event is consumed
            isProcessed = true;
        } else {
            isProcessed = doPan(event);
        }

        return isProcessed;
    }
    
    /**
     * True from the end of a pan until the handler receives the first redrawn image.
     */
    public boolean hasPanned() {
        return mHasPanned;
    }
    
    public boolean isTouchOnPin(MotionEvent event) {
        // Needs a pin, so it is only usable outside navigation mode.
        if (mViewControl.getResolution() > DISABLE_PIN_RESOLUTION) {
            return false;
        } else {
            return mPin.isTouchedOn(event);
        }
    }
    
    private void resetResolution() {
        setResolution(DEFAULT_RESOLUTION);
    }
    
    public float getResolution() {
        return mViewControl.getResolution();
    }
    
    public void setResolution(float resolution) {
        // Example: 0.2 becomes 0.5 and 20000 becomes 14000.
        if (resolution < MIN_RESOLUTION) {
            resolution =  MIN_RESOLUTION;
        } else if (resolution > MAX_RESOLUTION) {
            resolution = MAX_RESOLUTION;
        }
        mViewControl.setResolution(resolution);
        notifyResolutionChanged();
    }
    
    public void zoomToCoordinates(NK_Coordinates coor) {
        if (coor != null) {
            // The resolution goes back to DEFAULT_RESOLUTION before moving, and a null argument
            // does nothing.
            resetResolution();
            setMapCoordinates(coor);
            mDrawingEngine.redraw();
        }
    }
    
    public void onConfigurationChanged() {
        if(mViewMode == MODE_NAVIGATION) {
            mMapViewControl.setAutoMapPerspectiveAngle();
        }
    }
    
    public void setOnResolutionChangedListener(OnResolutionChangedListener listener) {
        mResolutionChangedListener = listener;
    }
    
    private void notifyResolutionChanged() {
        // The value is read back from the view control, so it is the resolution the control
        // applied, not the one requested.
        mCurrentResolution = mViewControl.getResolution();
        if (mResolutionChangedListener != null) {
            mResolutionChangedListener.onResolutionChanged(mCurrentResolution);
        }
    }
    
    @Override
    public Parcelable onSaveInstanceState() {
        
        // Navigation mode saves no map state, and it has no pin to save.
        if (mViewMode == MODE_NAVIGATION) {
            return super.onSaveInstanceState();
        }
        
        NK_Coordinates coor = mViewControl.getPosition();
        Parcelable superState = super.onSaveInstanceState();
        SavedMapState ss = new SavedMapState(superState);
        ss.setResolution(mViewControl.getResolution());
        ss.setPinCoordinates(new NK_Coordinates(mPin.getLongitude(), mPin.getLatitude()));
        ss.setCurrentCoordinates(coor);

        return ss; 
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        
        if (mViewMode == MODE_NAVIGATION) {
            super.onRestoreInstanceState(state);
            return;
        }
        
        // The cast expects state saved by this view in a mode other than navigation. The
        // resolution is clamped through setResolution, and the map position is kept until a size
        // exists.
        SavedMapState ss = (SavedMapState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        setResolution(ss.getResolution());
        setMapCoordinates(ss.getCurrentCoordinates());
        
        mPin.setVisible(true);
        mPin.setCoordinates(ss.getPinCoordinates());
    }
    
    /**
     * Floats are read and written in the same order: resolution, map longitude and latitude, then
     * pin longitude and latitude. Constructor arguments are evaluated left to right, so the first
     * float read becomes the longitude.
     */
    static class SavedMapState extends BaseSavedState {
        private float mResolution;
        private NK_Coordinates mCurrentCoor;
        private NK_Coordinates mPinCoor;
        
        public SavedMapState(Parcelable superState) {
            super(superState);
        }
        
        private SavedMapState(Parcel in) {
            super(in);
            mResolution = in.readFloat();
            mCurrentCoor = new NK_Coordinates(in.readFloat(), in.readFloat());
            mPinCoor = new NK_Coordinates(in.readFloat(), in.readFloat());
        }
        
        public void setResolution(float resolution) {
            mResolution = resolution;
        }
        
        public float getResolution() {
            return mResolution;
        }
        
        public NK_Coordinates getCurrentCoordinates() {
            return mCurrentCoor;
        }
        
        public NK_Coordinates getPinCoordinates() {
            return mPinCoor;
        }
        
        public void setPinCoordinates(NK_Coordinates coor) {
            mPinCoor = coor;
        }
        
        public void setCurrentCoordinates(NK_Coordinates coor) {
            mCurrentCoor = coor;
        }
        
        /**
         * Both coordinates must be set before writing, since each is dereferenced.
         */
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(mResolution);
            out.writeFloat(mCurrentCoor.getLongitude());
            out.writeFloat(mCurrentCoor.getLatitude());
            out.writeFloat(mPinCoor.getLongitude());
            out.writeFloat(mPinCoor.getLatitude());
        }
        
        /**
         * The Parcelable framework uses this creator to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedMapState> CREATOR = new Parcelable.Creator<SavedMapState>() {

            public SavedMapState createFromParcel(Parcel in) {
                return new SavedMapState(in);
            }

            public SavedMapState[] newArray(int size) {
                return new SavedMapState[size];
            }
        };
    }
}
