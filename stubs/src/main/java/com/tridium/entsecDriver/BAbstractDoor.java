// Stand-in for the security application driver's door base (entsecDriver module absent).
package com.tridium.entsecDriver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractDoor
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractDoor.class);
}
