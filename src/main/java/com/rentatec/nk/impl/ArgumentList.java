/*
 * Encodes call arguments into an in-memory byte packet through a DataOutputStream: primitives,
 * length-prefixed bytes, strings, enum ordinals and object ids, with composite values split into
 * their parts in a fixed order. Callers add arguments in the order the callee expects, then size
 * and writeTo expose the bytes. IOExceptions from writes into the buffer are caught and dropped.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Corridor;
import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IObject;
import com.rentatec.nk.iface.NK_Radius;
import com.rentatec.nk.iface.NK_ScreenCoordinates;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_Time;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ArgumentList
{
  private ByteArrayOutputStream packet;
  private DataOutputStream stream;

  public ArgumentList()
  {
    packet = new ByteArrayOutputStream();
    stream = new DataOutputStream(packet);
  }

  public void add(int value)
  {
    // Four big-endian bytes, e.g. 258 gives 00 00 01 02.
    try {stream.writeInt(value);}
    catch (IOException e) {}
  }

  public void add(float value)
  {
    try {stream.writeFloat(value);}
    catch (IOException e) {}
  }

  public void add(boolean value)
  {
    try {stream.writeBoolean(value);}
    catch (IOException e) {}
  }
  
  public void add(byte[] value)
  {
    try
    {
      // Length prefix then raw bytes: a 3-byte array adds 7 bytes.
      stream.writeInt(value.length);   
      stream.write(value);
    }
    catch (IOException e) {}
  }
  
  public void add(byte[] value, int numBytes)
  {
    try
    {
      // numBytes must lie within value.length; otherwise write throws IndexOutOfBoundsException,
      // which this catch does not handle.
      stream.writeInt(numBytes);   
      stream.write(value, 0, numBytes);
    }
    catch (IOException e) {}
  }
    
  public void add(String string)
  {
    try
    {
      // Two-byte length, modified UTF-8, then a zero byte: "ab" adds 00 02 61 62 00.
      stream.writeUTF(string);
      stream.writeByte(0);
    }
    catch (IOException e) {}
  }
  
  public <E extends Enum<E>> void add(E e)
  {
    // Enums travel as ordinals, so constant order is part of the encoding.
    add(e.ordinal());
  }
  
  public void add(NK_IObject object)
  {
    // A null object is sent as id 0.
    add(object == null ? 0 : object.getObjectId());
  }
  
  public void add(NK_Coordinates coords)
  {
    add(coords.getLongitude());
    add(coords.getLatitude());
  }
  
  public void add(NK_Corridor corridor)
  {
    add(corridor.getLength());
    add(corridor.getHalfWidth());
  }
  
  public void add(NK_Date date)
  {
    add(date.getYear());
    add(date.getMonth());
    add(date.getDay());
  }
  
  public void add(NK_Distance distance)
  {
    add(distance.getValue());
    add(distance.getUnit());
  }
  
  public void add(NK_Radius radius)
  {
    add(radius.getCenter());
    add(radius.getRadius());
  }
    
  public void add(NK_ScreenCoordinates coords)
  {
    add(coords.getX());
    add(coords.getY());
  }
  
  public void add(NK_Speed speed)
  {
    add(speed.getValue());
    add(speed.getUnit());
  }
    
  public void add(NK_Time time)
  {
    add(time.getHour());
    add(time.getMinute());
    add(time.getSecond());
    add(time.getMillisecond());
  }

  public int size()
  {
    return packet.size();
  }

  public void writeTo(DataOutputStream stream) throws IOException
  {
    packet.writeTo(stream);
  }
}
