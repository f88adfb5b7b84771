package com.rentatec.nk.iface;

/**
Interface to be implemented by classes listening to audio events
*/
public interface NK_IAudioListener extends NK_IListenerBase
{
  /**
   * Class users implement this method to get informed about the starting of a voice prompt.
   */
   void playbackStarted();

  /**
   * Class users implement this method to get informed about the end of a voice prompt.
   */
  void playbackFinished();

}
