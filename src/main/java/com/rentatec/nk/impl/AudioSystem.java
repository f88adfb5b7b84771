/*
 * Client-side proxy for audio control: each method forwards to a call object bound in init, with
 * arguments packed into an ArgumentList where needed. Attaching wraps the observer in a new
 * AudioListener tagged with this object's unique id, whereas detaching passes the observer itself
 * to DetachListener. The call objects are null until init runs.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IAudioListener;
import com.rentatec.nk.iface.NK_IAudioSystem;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISpeakerInfo;
import com.rentatec.nk.iface.NK_Language;
import com.rentatec.nk.iface.NK_Sound;

import java.io.DataInputStream;
import java.io.IOException;

public class AudioSystem extends ObjectBase implements NK_IAudioSystem
{
  public static ResultFactory<AudioSystem> factory = new Factory();
  
  private AttachListener attachListener;
  private DetachListener detachListener;
  private Function<Boolean> setVolume;
  private Function<Float> getVolume;
  private Function<Boolean> playSound;
  private Function<ObjectArray<NK_ISpeakerInfo>> getSpeakers;
  
  @Override
  public int getClassId()
  {
    return InterfaceId.IF_AUDIOSYSTEM.ordinal();
  }
  
  @Override
  public int getObjectId()
  {
    return super.getObjectId();
  }
  
  public boolean attachListener(NK_IAudioListener observer)
  {
    // A fresh AudioListener is made per call, carrying this object's unique id, which
    // AttachListener reduces to its low byte.
    return attachListener.query(new AudioListener(getUniqueId(), observer));
  }
  
  public boolean detachListener(NK_IAudioListener observer)
  {
    return detachListener.query(observer);
  }
  
  public boolean setVolume(float volume)
  {
    ArgumentList arguments = new ArgumentList();
    // The volume is sent as a four-byte float.
    arguments.add(volume);
    return setVolume.query(arguments);
  }
  
  public float getVolume()
  {
    return getVolume.query();
  }
  
  public boolean playSound(NK_Sound sound)
  {
    ArgumentList arguments = new ArgumentList();
    arguments.add(sound);
    return playSound.query(arguments);
  }
  
  public NK_IObjectArray<NK_ISpeakerInfo> getSpeakers(NK_Language language)
  {
    ArgumentList arguments = new ArgumentList();
    // The language goes as its ordinal; the reply is decoded into an array by
    // SpeakerInfo.arrayFactory.
    arguments.add(language);
    return getSpeakers.query(arguments);
  }
      
  public void init(ClientControl control, DataInputStream stream) throws IOException
  {
    super.init(control, stream);
    // Ids in order: attach 0, detach 1, setVolume 2, getVolume 3, playSound 4, getSpeakers 5;
    // reordering shifts later ids.
    int id = 0;
    attachListener = new AttachListener(this, id ++);
    detachListener = new DetachListener(this, id ++);
    setVolume = new Function<Boolean>(this, id ++, BooleanFactory.factory);
    getVolume = new Function<Float>(this, id ++, FloatFactory.factory);
    playSound = new Function<Boolean>(this, id ++, BooleanFactory.factory);
    getSpeakers = new Function<ObjectArray<NK_ISpeakerInfo>>(this, id ++, SpeakerInfo.arrayFactory);
  }
  
  private static class Factory extends ObjectFactory<AudioSystem>
  {
    public AudioSystem create()
    {
      return(new AudioSystem());
    }
  }
}
