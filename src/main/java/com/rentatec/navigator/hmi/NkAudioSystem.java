package com.rentatec.navigator.hmi;

import android.content.SharedPreferences;
import android.util.Config;
import android.util.Log;

import com.rentatec.nk.iface.NK_IAudioListener;
import com.rentatec.nk.iface.NK_IAudioSystem;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_Sound;

/**
 * Manage audio stuffs of navikernel.
 */

public class NkAudioSystem {
    /**
     * The log tag differs from the class name.
     */
    private static final String TAG = "AudioController";
    
    /**
     * Constant for maximum sound volume.
     */
    public static final int SOUND_MAX_VOLUME = 100;

    private NK_INaviKernel mNaviKernel;
    private NK_IAudioSystem mAudioSystem;
    private NK_IAudioListener mAudioListener;
    private SharedPreferences mNaviPreferences;

    private int mLastVolume;
    private boolean mLastExceededSpeedLimit;

    // only true if user constructing/playing/pause a user requested advice
    private final Object mPlayingUserRequestedAdviceLock = new Object();
    private boolean mPlayingUserRequestedAdvice;

    private boolean mPlayAudioFinished;

    /**
     * Constructor.
     * 
     * @param naviKernel  The navikernel
     * @param naviPreferences  Preferences manager used to store volume options.
     */
    public NkAudioSystem(NK_INaviKernel naviKernel, SharedPreferences naviPreferences) {
        mNaviKernel = naviKernel;
        mNaviPreferences = naviPreferences;
        mAudioSystem = mNaviKernel.getAudioSystem();
        if (isMutedByPref()) {
            mute();
        } else {
            // -1 means no volume has been stored yet, and the kernel volume is then left as it is.
            mLastVolume = mNaviPreferences.getInt("volume", -1);
            if (mLastVolume >= 0)
                setVolume(mLastVolume);
        }

        // opens the volume for user requested advices while muted and mutes again afterwards
        mAudioListener = new NK_IAudioListener() {

            /**
             * Holds whether user requested a playback.
             */
            private boolean mIsPlayingUserAdvice;

            /**
             * {@inheritDoc}
             */
            public void playbackStarted() {
                // Read by playSpeedLimitWarning so the attention sound is not started while
                // another playback is running.
                mPlayAudioFinished = false;
                if (Config.DEBUG) {
                    Log.d(TAG,
                            "playing user requested sound: " + mPlayingUserRequestedAdvice);
                }

                synchronized (mPlayingUserRequestedAdviceLock) {
                    // Copies the shared flag at the start, so that the finish callback only
                    // unmutes or mutes again for playback that began as a user request.
                    mIsPlayingUserAdvice = mPlayingUserRequestedAdvice;

                    // In mute mode a user requested advice is played at the stored volume, and
                    // playbackFinished mutes again afterwards.
                    if (mPlayingUserRequestedAdvice && NkAudioSystem.this.isMutedByPref()) {
                        if (Config.DEBUG) {
                            Log.d(TAG, "open volumne while playing user requested advice in mute mode");
                        }
                        int vol = mNaviPreferences.getInt("volume", -1);
                        if (vol >= 0) {
                            setVolume(vol);
                        }
                    }
                }
            }

            /**
             * {@inheritDoc}
             */
            public void playbackFinished() {
                mPlayAudioFinished = true;
                if (mIsPlayingUserAdvice) {
                    synchronized (mPlayingUserRequestedAdviceLock) {
                        mIsPlayingUserAdvice = false;
                        mPlayingUserRequestedAdvice = false;
                    }

                    // Mutes again only when the preference is still set, so unmuting during
                    // playback keeps the sound on.
                    if (NkAudioSystem.this.isMutedByPref()) {
                        if (Config.DEBUG) {
                            Log.d(TAG, "mute volumne when finish play advice in mute mode");
                        }
                        mute();
                    }
                }
            }

            /**
             * {@inheritDoc}
             */
            public boolean synchronize(int arg) {
                return false;
            }
        };

        mAudioSystem.attachListener(mAudioListener);
        mLastExceededSpeedLimit = false;
        mPlayAudioFinished = true;
    }

    /**
     * Detaches the audio listener from the navikernel audio system.
     */
    public void dispose() {
        mAudioSystem.detachListener(mAudioListener);
    }

    /**
     * @return True if preferences specify audio mute.
     */
    boolean isMutedByPref() {
        return mNaviPreferences.getBoolean("mute", false);
    }

    /**
     * Remember the current volume and mute the sound.
     */
    public void mute() {
        // Saves the current volume so that restoreVolume can put it back; a second mute in a row
        // would save 0.
        mLastVolume = getVolume();
        setVolume(0);
    }

    /**
     * Set the volume in the navikernel audio system.
     * 
     * @param vol  Volume to set. Valid values are [0..SOUND_MAX_VOLUME]
     */
    public void setVolume(int vol) {
        // Scales 0..100 to the kernel's 0..1 range; for example 50 becomes 0.5f.
        mAudioSystem.setVolume(vol * 1f / SOUND_MAX_VOLUME);
    }

    /**
     * @return The volume of the navikernel audio system.
     *         The values are in a range of [0..SOUND_MAX_VOLUME].
     */
    public int getVolume() {
        // Truncates rather than rounds, so a kernel volume of 0.499 reads back as 49.
        return (int) (mAudioSystem.getVolume() * SOUND_MAX_VOLUME);
    }

    /**
     * Restore the last remembered volume.
     * 
     * @see #mute()
     */
    public void restoreVolume() {
        setVolume(mLastVolume);
    }

    /**
     * @param exceedsLimit Reports about speed limit status.
     */
    public void playSpeedLimitWarning(boolean exceedsLimit) {
        // Sounds only on the change from under to over the limit; staying over, or falling back
        // under, plays nothing.
        if (mLastExceededSpeedLimit != exceedsLimit) {
            if (exceedsLimit && mPlayAudioFinished) {
                mAudioSystem.playSound(NK_Sound.SOUND_ATTENTION);
            }
            mLastExceededSpeedLimit = exceedsLimit;
        }
    }

    /**
     * Plays the speed cam warning.
     */
    public void playSpeedCamWarning() {
        mAudioSystem.playSound(NK_Sound.SOUND_ATTENTION);
    }

    /**
     * Plays the current voice advice if any waiting.
     */
    public void playRouteAdvice() {
        boolean needAdvice = false;
        synchronized (mPlayingUserRequestedAdviceLock) {
            // Only one user request is in flight at a time; the flag is cleared in
            // playbackFinished, or at once when the kernel has no advice to play, so taps in
            // between are ignored.
            if (!mPlayingUserRequestedAdvice) {
                mPlayingUserRequestedAdvice = true;
                needAdvice = true;
            }
        }

        if (needAdvice) {
            if (Config.DEBUG) {
                Log.d(TAG, "add user requested advice");
            }
            if (!mNaviKernel.getRouteGuidance().requestAdvice()) {
                synchronized (mPlayingUserRequestedAdviceLock) {
                    mPlayingUserRequestedAdvice = false;
                }
            }
        }
    }
}
