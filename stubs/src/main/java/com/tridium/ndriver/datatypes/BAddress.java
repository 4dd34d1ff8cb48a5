// Stand-in for the ndriver module's device address base (ndriver module absent).
package com.tridium.ndriver.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAddress
  extends BStruct
{
  /** The address in the transport's own form; none here. */
  public Object getAddress() { return null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAddress.class);
}
