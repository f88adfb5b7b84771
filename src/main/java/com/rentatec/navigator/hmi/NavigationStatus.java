/*
 * Keeps a single shared record of live navigation state, fed by kernel callbacks: guidance and
 * route-calculation flags, current position and speed, GPS availability, latest advice, remaining
 * target count, and distance and arrival time to the next and final target. Each on...() callback
 * updates its fields, then calls setChanged() and notifyObservers() with one of the reason codes,
 * which reaches observers as an Integer so they can choose what to re-read through the getters.
 * Observers are called synchronously on the thread that invoked the callback. The air-distance
 * strings are only stored and read back, and setting them notifies no one.
 */
package com.rentatec.navigator.hmi;

import android.util.Log;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IAdvice;
import com.rentatec.nk.iface.NK_IAdviceContext;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_Time;

import java.util.Observable;

public class NavigationStatus extends Observable {
    private static final String LOG_TAG = "NavigationStatus";

    // debug logging switch
    private static final boolean DBG = false;

    private static void log(String msg) {
        if (DBG) {
            Log.d(LOG_TAG, msg);
        }
    }

    private boolean mIsGuiding;
    private boolean mIsCalculating;

    private NK_Speed mCurrentSpeed;
    private NK_IPosition mCurrentPosition;
    private NK_IAdvice mAdvice;
    private int mTargetCount;
    private boolean mHasGpsSignal;

    private NK_Distance mDistanceToNextTarget;
    private NK_Distance mDistanceToFinalTarget;
    private NK_Time mTimeToNextTarget;
    private NK_Time mTimeToFinalTarget;
    private String   mAirDistanceToFinalTarget;
    private String   mAirDistanceToNextTarget;

    private static NavigationStatus sNavigationStatus;
    
    private NavigationStatus(){}

    /**
     * Reason codes passed to notifyObservers(); observers switch on them to decide what changed.
     */
    public static final int GUIDANCE_STATE_UPDATED = 0x1;
    public static final int ADVICE_UPDATED = 0x2;
    public static final int POSITION_UPDATED = 0x3;
    public static final int CALCULATION_STATE_UPDATED = 0x4;

    /**
     * Creates the instance on the first call; the private constructor leaves this as the only way
     * to obtain one.
     */
    public static NavigationStatus getInstance() {
        if(sNavigationStatus == null) {
            sNavigationStatus = new NavigationStatus();
        }
        return sNavigationStatus;
    }

    public NK_Speed getCurrentSpeed() {
        return mCurrentSpeed;
    }
    public NK_IPosition getCurrentPosition() {
        return mCurrentPosition;
    }
    public NK_IAdvice getAdvice() {
        return mAdvice;
    }
    public int getTargetCount() {
        return mTargetCount;
    }
    public boolean hasGpsSignal() {
        return mHasGpsSignal;
    }
    public boolean isGuiding() {
        return mIsGuiding;
    }
    public boolean isCalculating() {
        return mIsCalculating;
    }

    // indicates whether the next target is the final destination
    public boolean isFinalRouteSection() {
        // True when one target remains, and also when the count is zero.
        return mTargetCount <= 1;
    }


    /**
     * Clears the previous route's distances and times, so those getters return null until the
     * first advice arrives.
     */
    public void onGuidanceStarted(int numberOfTargets) {
        mDistanceToNextTarget = null;
        mDistanceToFinalTarget = null;
        mTimeToNextTarget = null;
        mTimeToFinalTarget = null;
        mTargetCount = numberOfTargets;
        mIsGuiding = true;
        setChanged();
        notifyObservers(GUIDANCE_STATE_UPDATED);
    }

    /**
     * Clears only the guiding flag; the last advice, distances and target count remain readable.
     */
    public void onGuidanceStopped() {
        mIsGuiding = false;
        setChanged();
        notifyObservers(GUIDANCE_STATE_UPDATED);
    }

    public void onCalculationStarted() {
        mIsCalculating = true;
        setChanged();
        notifyObservers(CALCULATION_STATE_UPDATED);
    }

    public void onCalculationFinished() {
        mIsCalculating = false;
        setChanged();
        notifyObservers(CALCULATION_STATE_UPDATED);
    }

    /**
     * Target index 0 is the next target and mTargetCount - 1 is the final one. Example: with 3
     * targets and a reached target, the count drops to 2 and the final values are read at index 1.
     * The count is never lowered below 1 here.
     */
    public void onAdviceUpdated(NK_IAdviceContext context) {
        // one target fewer remains once a target has been reached
        if (mTargetCount > 1 && context.targetReached()) {
            --mTargetCount;
        }
        mAdvice = context.getAdvice();
        mDistanceToNextTarget = context.getDistanceToTarget(0);
        mTimeToNextTarget = context.getTimeOfArrival(0);
        if (mTargetCount > 1) {
            mDistanceToFinalTarget = context.getDistanceToTarget(mTargetCount - 1);
            mTimeToFinalTarget = context.getTimeOfArrival(mTargetCount - 1);
        } else {
            // next target is the final target
            mDistanceToFinalTarget = mDistanceToNextTarget;
            mTimeToFinalTarget = mTimeToNextTarget;
        }

        // Output is written only when DBG is true.
        log("onAdviceUpdated(): distToNextTarget=" + mDistanceToNextTarget.getValue() +
                    ", timeToNextTarget=" + mTimeToNextTarget.getMinute() + ":" + mTimeToNextTarget.getSecond());
        log("onAdviceUpdated(): distToFinalTarget=" + mDistanceToFinalTarget + ", timeToFinalTarget=" + mTimeToFinalTarget.getMinute() + ":" + mTimeToFinalTarget.getSecond());

        setChanged();
        notifyObservers(ADVICE_UPDATED);
    }

    /**
     * A null position is still stored and announced, while the GPS flag and speed keep their last
     * values. A negative HDOP counts as no GPS fix.
     */
    public void onPositionUpdated(NK_IPosition position) {
        mCurrentPosition = position;
        if (position != null) {
            final boolean hasGpsSignal = position.getHdop() >= 0.0;
            if (hasGpsSignal != mHasGpsSignal) {
                mHasGpsSignal = hasGpsSignal;
            }
            mCurrentSpeed = position.getSpeed();
        }

        setChanged();
        notifyObservers(POSITION_UPDATED);
    }

    public NK_Distance getDistanceToNextTarget() {
        return mDistanceToNextTarget;
    }

    public NK_Time getEtaToNextTarget() {
        return mTimeToNextTarget;
    }

    public NK_Distance getDistanceToFinalTarget() {
        return mDistanceToFinalTarget;
    }

    public NK_Time getEtaToFinalTarget() {
        return mTimeToFinalTarget;
    }
    
    /**
     * Stored for later reads only; unlike the on...() callbacks, no observer is notified.
     */
    public void setAirDistanceToFinalTarget(String airDistanceToFinalTarget) {
        mAirDistanceToFinalTarget = airDistanceToFinalTarget;
    }
    
    public String getAirDistanceToFinalTarget() {
        return mAirDistanceToFinalTarget;
    }
    
    public String getAirDistanceToNextTarget() {
        return mAirDistanceToNextTarget;
    }

    public void setAirDistanceToNextTarget(String airDistanceToNextTarget) {
        mAirDistanceToNextTarget = airDistanceToNextTarget;
    }

}
