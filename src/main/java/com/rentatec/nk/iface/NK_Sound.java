/*
 * Sounds that can be played; AudioSystem.playSound sends the chosen constant's ordinal.
 */
package com.rentatec.nk.iface;

public enum NK_Sound
{
  SOUND_ATTENTION,
  SOUND_WATCH_SPEED
}
