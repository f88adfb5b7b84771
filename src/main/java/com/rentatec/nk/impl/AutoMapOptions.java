/*
 * Client-side proxy for automatic map options, in three set/get pairs for refresh mode,
 * orientation and alignment. Each setter sends its enum's ordinal and returns the decoded Boolean
 * reply; each getter decodes its reply through an EnumFactory built from that enum's values(), the
 * same declaration order the ordinals come from. The Function fields are bound in init and are
 * null before it.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IAutoMapOptions;
import com.rentatec.nk.iface.NK_MapAlignment;
import com.rentatec.nk.iface.NK_MapOrientation;
import com.rentatec.nk.iface.NK_RefreshMode;

import java.io.DataInputStream;
import java.io.IOException;

public class AutoMapOptions extends ObjectBase implements NK_IAutoMapOptions
{
  public static ResultFactory<AutoMapOptions> factory = new Factory();

  private Function<Boolean> setRefreshMode;
  private Function<NK_RefreshMode> getRefreshMode;
  private Function<Boolean> setMapOrientation;
  private Function<NK_MapOrientation> getMapOrientation;
  private Function<Boolean> setMapAlignment;
  private Function<NK_MapAlignment> getMapAlignment;
  
  public int getClassId()
  {
    return InterfaceId.IF_AUTOMAPOPTIONS.ordinal();
  }
  
  public int getObjectId()
  {
    return super.getObjectId();
  }
  
  public boolean setRefreshMode(NK_RefreshMode refreshMode)
  {
    ArgumentList arguments = new ArgumentList();
    // Sent as the constant's ordinal, e.g. the first declared mode sends 0.
    arguments.add(refreshMode);
    return setRefreshMode.query(arguments);
  }
  
  public NK_RefreshMode getRefreshMode()
  {
    return getRefreshMode.query();
  }
  
  public boolean setMapOrientation(NK_MapOrientation mapOrientation)
  {
    ArgumentList arguments = new ArgumentList();
    arguments.add(mapOrientation);
    return setMapOrientation.query(arguments);
  }
  
  public NK_MapOrientation getMapOrientation()
  {
    return getMapOrientation.query();
  }
  
  public boolean setMapAlignment(NK_MapAlignment mapAlignment)
  {
    ArgumentList arguments = new ArgumentList();
    arguments.add(mapAlignment);
    return setMapAlignment.query(arguments);
  }
  
  public NK_MapAlignment getMapAlignment()
  {
    return getMapAlignment.query();
  }

  public void init(ClientControl control, DataInputStream stream) throws IOException
  {
    super.init(control, stream);
    // Ids alternate setter and getter: setRefreshMode 0, getRefreshMode 1, through getMapAlignment
    // 5.
    int id = 0;
    setRefreshMode = new Function<Boolean>(this, id ++, BooleanFactory.factory);
    // A new EnumFactory is built per init from values(), so adding or reordering constants changes
    // both the ordinals the setters send and the array the getters' factories are given.
    getRefreshMode = new Function<NK_RefreshMode>(this, id ++, new EnumFactory<NK_RefreshMode>(NK_RefreshMode.values()));
    setMapOrientation = new Function<Boolean>(this, id ++, BooleanFactory.factory);
    getMapOrientation = new Function<NK_MapOrientation>(this, id ++, new EnumFactory<NK_MapOrientation>(NK_MapOrientation.values()));
    setMapAlignment = new Function<Boolean>(this, id ++, BooleanFactory.factory);
    getMapAlignment = new Function<NK_MapAlignment>(this, id ++, new EnumFactory<NK_MapAlignment>(NK_MapAlignment.values()));
  }
  
  private static class Factory extends ObjectFactory<AutoMapOptions>
  {
    public AutoMapOptions create()
    {
      return(new AutoMapOptions());
    }
  }
}
