package com.rentatec.navigator.hmi.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.rentatec.navigator.R;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

/**
 * Represents a geographical position as a pin icon on a canvas over a map
 */
public class Pin {

    /**
     * Top-left screen corner, used together with the bottom-right corner to span the visible map
     * area.
     */
    private static final NK_ScreenCoordinates LEFT_TOP_POS = new NK_ScreenCoordinates(0, 0);

    private int mDisplayY;
    private int mDisplayX;
    private float mLatitude;
    private float mLongitude;
    private boolean mIsVisible;
    private Bitmap mBitmap;
    private NK_IViewControl mViewControl;

    /**
     * Create a new Pin
     * 
     * @param view
     *            The View whose resources provide the pin icon
     * @param viewControl
     *            The view control used to convert screen to geographical positions
     */
    public Pin(View view, NK_IViewControl viewControl) {
        mBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.icon_pin_01);
        mViewControl = viewControl;
    }

    /**
     * Draw the pin onto the Canvas
     * 
     * @param canvas
     *            the Canvas to draw this pin onto
     * @param offsetX
     *            Offset in X
     * @param offsetY
     *            Offset in Y
     */
    public void onDraw(Canvas canvas, int offsetX, int offsetY) {
        if (!mIsVisible) {
            return;
        }
        final int x, y;
        // (0/0) of the pin is defined bottom left.
        x = offsetX + this.mDisplayX;
        y = offsetY + this.mDisplayY - mBitmap.getHeight();
        canvas.drawBitmap(mBitmap, x, y, null);
    }

    /**
     * Set the visibility of this pin
     * 
     * @param isVisible
     *            true if pin should be visible, false otherwise
     */
    public void setVisible(boolean isVisible) {
        this.mIsVisible = isVisible;
    }

    /**
     * Check the visibility of this pin
     * 
     * @return true if pin is visible, false otherwise
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Sets the position of this pin relative to the screen without changing its
     * geographical position.
     * 
     * @param x
     *            X position
     * @param y
     *            Y position
     */
    private void setDisplayPosition(int x, int y) {
        this.mDisplayX = x;
        this.mDisplayY = y;
    }

    /**
     * Gets the latitude
     * 
     * @return the latitude of this pin
     */
    public float getLatitude() {
        return this.mLatitude;
    }

    /**
     * Gets the longitude
     * 
     * @return the longitude of this pin
     */
    public float getLongitude() {
        return this.mLongitude;
    }

    /**
     * Get the X position of the pin on the screen
     * 
     * @return the X position of the pin
     */
    public int getX() {
        return mDisplayX;
    }

    /**
     * Get the Y position of the pin on the screen
     * 
     * @return the Y position of the pin
     */
    public int getY() {
        return mDisplayY;
    }

    /**
     * Changes the pin position according to the new screen parameters. Needs to be called on screen
     * update but before onDraw.
     */
    public void updateDisplayPosition(int screenWidth, int screenHeight) {
        if (!mIsVisible) {
            return;
        }
        NK_ScreenCoordinates rightBottomCoordinates = new NK_ScreenCoordinates(screenWidth,
                screenHeight);
        NK_Coordinates rightBottomCoords = mViewControl.getPosition(rightBottomCoordinates);
        NK_Coordinates leftTopCoords = mViewControl.getPosition(LEFT_TOP_POS);

        // Y
        {
            float latHeight = rightBottomCoords.getLatitude() - leftTopCoords.getLatitude();
            float latOffset = this.mLatitude - leftTopCoords.getLatitude();

            // Division by zero yields infinity or NaN when both corners share a latitude; the int
            // cast then gives Integer.MAX_VALUE or 0.
            mDisplayY = (int) (screenHeight * latOffset / latHeight);
        }
        // X
        {
            float longWidth = rightBottomCoords.getLongitude() - leftTopCoords.getLongitude();
            float longOffset = this.mLongitude - leftTopCoords.getLongitude();

            mDisplayX = (int) (screenWidth * longOffset / longWidth);
        }
    }

    /**
     * Moves the pin in view coordinates
     * 
     * @param offsetX
     *            Offset in X
     * @param offsetY
     *            Offset in Y
     */
    public void moveBy(int offsetX, int offsetY) {
        this.setPosition(mDisplayX + offsetX, mDisplayY + offsetY);
    }

    /**
     * Position this pin relative to the screen, this sets the relative position and moves the pin
     * to a geographical position.
     */
    public void setPosition(int screenX, int screenY) {
        // The screen position is set first, and the geographic position is recomputed from it, so
        // screen and map positions stay consistent.
        this.setDisplayPosition(screenX, screenY);
        NK_ScreenCoordinates screenCoordinates = new NK_ScreenCoordinates(mDisplayX, mDisplayY);

        NK_Coordinates coordinates = mViewControl.getPosition(screenCoordinates);
        setCoordinates(coordinates);
    }

    /**
     * Change the geographical position of this pin
     * 
     * @param coordinates
     *            the new coordinates
     */
    void setCoordinates(NK_Coordinates coordinates) {
        this.mLatitude = coordinates.getLatitude();
        this.mLongitude = coordinates.getLongitude();
    }

    /**
     * Check if this pin is touched by a given MotionEvent
     */
    public boolean isTouchedOn(MotionEvent event) {
        if (!mIsVisible) {
            return false;
        }
        final int eventX = (int) event.getX();
        final int eventY = (int) event.getY();

        final int width = mBitmap.getWidth();
        final int height = mBitmap.getHeight();

        // (0/0) of the pin is defined bottom left.
        final int x = mDisplayX;
        final int y = mDisplayY;
        // The hit box spans from the pin's bottom edge upward by the bitmap height, and the edges
        // are inclusive.
        return (x <= eventX && eventX <= x + width && y - height <= eventY && eventY <= y);
    }
}
