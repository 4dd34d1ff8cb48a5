// Stand-in for the Orion module's row of a projection: one dynamic property per selected column.
package com.tridium.orion.priv.model;

import com.tridium.orion.BOrionObject;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDynamicOrionObject
  extends BOrionObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicOrionObject.class);
}
