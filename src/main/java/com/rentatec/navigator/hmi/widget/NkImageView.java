/*
 * Shows, as a single centred bitmap, the latest image that the navigation kernel's drawing engine
 * produces for one image type. setNkInfo registers the view as a drawing listener, and
 * drawingFinished forwards each result through a Handler to the thread that created the view.
 * There the image is stored and, while the view is marked showing, turned into a bitmap by
 * updateImage, which then shows or hides the view. onMeasure sizes the view to that bitmap and
 * onDraw centres it. dismiss and enableAutoUpdates can suppress showing, and dispose relies on
 * setNkInfo having been called first.
 */
package com.rentatec.navigator.hmi.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.rentatec.navigator.util.ImageUtils;
import com.rentatec.nk.iface.NK_IDrawingEngine;
import com.rentatec.nk.iface.NK_IDrawingListener;
import com.rentatec.nk.iface.NK_IDrawingResult;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_ImageType;

/**
 * Class for drawing a NK_IImage on the screen
 */
public class NkImageView extends View implements NK_IDrawingListener {

    /**
     * Latest image from a drawing result; null means there is nothing to display.
     */
    NK_IImage mImage;

    private NK_ImageType mMapType;
    private Bitmap mBitmap;
    private NK_IDrawingEngine mDrawingEngine;
    private NK_INaviKernel mNaviKernel;
    /**
     * When false, updateImage keeps building bitmaps but never shows the view.
     */
    private boolean mAllowAutoUpdates = true;
    /**
     * Toggled by onShow and onHide; arriving results refresh the view only while this is true.
     */
    boolean mIsShowing;
    /**
     * Set by dismiss to stop updateImage from showing the view; cleared only when an update finds
     * no image.
     */
    private boolean mIsDismissed;

    /*
     * Constructors
     */
    public NkImageView(Context context) {
        super(context);
    }

    public NkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Static, so one value set through setScreenWidth applies to every instance; it stays 0 until
     * set, which disables the sign-post widening.
     */
    private static int screenWidth;

    /*
     * Methods for synchronizing the image displayed with previous calculations
     */
    private static final int UPDATE_MAP_TOKEN = 1;
    /**
     * A Handler built without a Looper binds to the thread that constructs the view, so results
     * delivered on other threads are applied on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_MAP_TOKEN) {
                // The image is stored even while hidden, so a later onShow can display it.
                mImage = ((NK_IDrawingResult) msg.obj).getImage();
                if (mIsShowing) {
                    //If this view is already showing, it'll have to
                    //update it to the new map image.
                    updateImage();
                }
            }
        };
    };

    void updateImage() {

        prepareImage();
        if(mImage != null) {
            if(!mIsDismissed && mAllowAutoUpdates) {
                show();
            }
        } else {
            // Clearing the flag here lets the next non-null image show again after a dismiss.
            mIsDismissed = false;
            hide();
        }
    }

    public void enableAutoUpdates(boolean allowAutoUpdates){
        mAllowAutoUpdates = allowAutoUpdates;
        // Passing false always hides the view, and passing true hides it too while no bitmap has
        // been prepared yet.
        if(allowAutoUpdates && mBitmap != null) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Prepares given image and saves it in an internal bitmap.
     */
    protected void prepareImage() {
        if (mImage != null) {
            // Sign-post images in landscape are widened to the screen width. For example, with
            // screenWidth 800 an image 600 wide goes through createBitmapOfGivenWidth, while an
            // image 900 wide takes the plain path.
            if(mMapType == NK_ImageType.IMAGE_SIGN_POST && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && screenWidth > mImage.getSize().getX())
            {
              mBitmap = ImageUtils.createBitmapOfGivenWidth(mImage,mBitmap,screenWidth); 
            } else {
              mBitmap = ImageUtils.createBitmap(mImage, mBitmap);
            }
        } else {
            mBitmap = null;
        }
    }

    /**
     * Hides this view.
     */
    protected void hide(){
        setVisibility(View.GONE);
        notifyVisbilityChanged(false);
    }

    /**
     * Shows this view.
     */
    protected void show(){        
        setVisibility(VISIBLE);
        // The layout has to be redone because onMeasure takes its size from the current bitmap.
        requestLayout();
        invalidate(); 
        notifyVisbilityChanged(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize keeps the bitmap size within the parent's constraints.
            setMeasuredDimension(resolveSize(mBitmap.getWidth(), widthMeasureSpec),
                    resolveSize(mBitmap.getHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            // Centres the bitmap. In a view 400 wide, a bitmap 300 wide is drawn at x 50. A bitmap
            // larger than the view gets a negative offset and is cropped evenly on both sides.
            canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth()) / 2.f,
                    (getHeight() - mBitmap.getHeight()) / 2.f, null);
        }
    }

    public void onHide() {
        mIsShowing = false;
    }

    public void onShow() {
        mIsShowing = true;
        // Refreshes right away with whatever image arrived while the view was hidden.
        updateImage();
    }

    public void dispose() {
        mDrawingEngine.detachListener(mMapType, this);
    }

    public void setNkInfo(NK_INaviKernel naviKernel, NK_ImageType type) {

        mNaviKernel = naviKernel;
        mDrawingEngine = mNaviKernel.getDrawingEngine();
        mMapType = type;
        // From here on, finished drawings of this type reach drawingFinished.
        mDrawingEngine.attachListener(mMapType, this);
    }

    private void updateMapData(NK_IDrawingResult drawingResult) {
        Message message = Message.obtain();
        message.what = UPDATE_MAP_TOKEN;
        message.obj = drawingResult;
        mHandler.sendMessage(message);
    }

    // NK_IDrawingListener override methods
    @Override
    public void drawingFinished(NK_IDrawingResult drawingResult) {
        updateMapData(drawingResult);
    }

    @Override
    public void drawingStarted() {
    }

    @Override
    public boolean synchronize(int version) {
        return false;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean visible);
    }

    private OnVisibilityChangeListener mOnVisibilityChangeListener;

    /**
     * Called on every show and hide, even when the visibility does not actually change.
     */
    private void notifyVisbilityChanged(boolean visible) {
        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChanged(visible);
        }
    }

    /**
     * Removes view from screen and does not
     * show it until method <code>show</code> is called.
     */
    public void dismiss() {
        mIsDismissed = true;
        hide();
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener lis) {
        mOnVisibilityChangeListener = lis;
    }

    public static void setScreenWidth(int width) {
      // Takes effect the next time any instance runs prepareImage.
      screenWidth=width;
      
    }
}
