/*
 * Registers a Listener through one Function and lets the listener decode the reply itself via
 * listener.init.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class AttachListener
{
  private Function<Boolean> function;
  
  public AttachListener(ObjectBase base, int id)
  {
    function = new Function<Boolean>(base, id);
  }
  
  public boolean query(Listener<?> listener)
  {
    ArgumentList arguments = null;
    // Only the low byte of the unique id is used; nonzero values are sent minus one, so 0x105
    // sends 4, while 0 sends no arguments.
    int uniqueId = listener.getUniqueId() & 0xFF;
    if (uniqueId != 0)
    {
      arguments = new ArgumentList();
      arguments.add(uniqueId - 1);
    }
    return function.query(arguments, new Factory(listener));
  }
  
  private static class Factory implements ResultFactory<Boolean>
  {
    private Listener<?> listener;
    
    public Factory(Listener<?> listener)
    {
      this.listener = listener;
    }
    
    @Override
    public Boolean create(ClientControl control, DataInputStream stream) throws IOException
    {
      return(listener.init(control, stream));
    }
  }
}
