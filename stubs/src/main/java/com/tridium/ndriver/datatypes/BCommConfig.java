// Stand-in for the ndriver module's communication settings (ndriver module absent): the local UDP port and the stack it runs.
package com.tridium.ndriver.datatypes;

import com.tridium.ndriver.comm.NComm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCommConfig
  extends BStruct
{
  /** The local UDP port; 0 takes a free one. */
  public static final Property port = newProperty(0, 0, null);
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }

  public NComm comm() { return comm; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommConfig.class);

  private final NComm comm = new NComm();
}
