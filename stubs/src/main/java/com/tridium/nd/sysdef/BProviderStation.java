// Stand-in until 061_nd (which holds com.tridium.nd.sysdef) is in the build: a station of the system definition, with its supervisor flag.
package com.tridium.nd.sysdef;

import com.tridium.nd.BNiagaraStation;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProviderStation
  extends BNiagaraStation
{
  /** The name of the station this one reports to; empty at the top. */
  public static final Property supervisor = newProperty(0, "", null);
  public String getSupervisor() { return getString(supervisor); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProviderStation.class);
}
