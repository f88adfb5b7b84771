package com.rentatec.nk.iface;

/**
Audio sub interface of NaviKernel.
*/
public interface NK_IAudioSystem extends NK_IObject
{
  /**
   * Lets <NK_IAudioSystem> play the sound data referenced by <sound>.
   *
   * @exception NK_Exception.
   * @return Returns @c false when the service has been deactivated, or a playback is currently active.
   */
  public boolean playSound(NK_Sound sound);

  /**
   * Attaches the given listener to this audio system.
   *
   * @exception NK_Exception.
   * @return Returns @c false when a listener object has already been attached.
   */
  public boolean attachListener(NK_IAudioListener listener);

  /**
   * Detaches the given listener to this audio system.
   *
   * @exception NK_Exception.
   * @return Returns @c false when listener has not been attached or when the AudioListener is currently busy.
   */
  public boolean detachListener(NK_IAudioListener listener);

   /**
   * Retrieves the current volume level, in normalized units (1.0 means full volume, 0.0 means mute).
   *
   * @exception NK_Exception.
   * @return the current volume level.
   */
  public float getVolume();

  /**
   * Sets the volume level to <volume>, in normalized units (1.0 means full volume, 0.0 means mute).
   *
   * @exception NK_Exception.
   * @return @false on error.
   */
  public boolean setVolume(float volume);

  /**
   * Using this method the calling code can iterate over the array of available speakers.
   *
   * @exception NK_Exception.
   * @return Returns an object describing the available speakers for the given language.
   */
  public NK_IObjectArray<NK_ISpeakerInfo> getSpeakers(NK_Language language);
}
