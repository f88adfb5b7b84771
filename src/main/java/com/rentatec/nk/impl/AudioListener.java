/*
 * Turns incoming audio events into callbacks: createEvent reads an int code and builds an event
 * that, when fired, calls the wrapped observer and names this listener as its target.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IAudioListener;

import java.io.DataInputStream;
import java.io.IOException;

public class AudioListener extends Listener<NK_IAudioListener>
{
  public AudioListener(int uniqueId, NK_IAudioListener observer)
  {
    super(uniqueId, observer);
  }
  
  public Event createEvent(ClientControl control, DataInputStream stream) throws IOException
  {
    Event event;
    // Code 0 is playback started and 1 playback finished; any other code returns null.
    switch(stream.readInt())
    {
      case 0 :
        event = new PlaybackStarted();
        break;
      case 1 :
        event = new PlaybackFinished();
        break;
      default :
        event = null;
        break;
    }
    return(event);
  }

  private class PlaybackStarted extends Event
  {
    public void doFire()
    {
      AudioListener.this.getListener().playbackStarted();
    }
    
    /**
     * Both event types report the enclosing AudioListener as their target.
     */
    public Listener<?> getTargetListener()
    {
      return(AudioListener.this);
    }
  }
  
  private class PlaybackFinished extends Event
  {
    public void doFire()
    {
      AudioListener.this.getListener().playbackFinished();
    }
    
    public Listener<?> getTargetListener()
    {
      return(AudioListener.this);
    }
  }
}
