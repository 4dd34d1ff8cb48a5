// Stand-in for the ndriver module's HTTP communication settings (ndriver module absent): the HTTP client stack.
package com.tridium.ndriver.datatypes;

import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.http.HttpComm;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHttpCommConfig
  extends BCommConfig
{
  /** Whether the HTTP connections use TLS. */
  public static final Property useTls = newProperty(0, false, null);
  public boolean getUseTls() { return getBoolean(useTls); }
  public void setUseTls(boolean v) { setBoolean(useTls, v, null); }

  public NComm comm() { return http; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpCommConfig.class);

  private final HttpComm http = new HttpComm();
}
