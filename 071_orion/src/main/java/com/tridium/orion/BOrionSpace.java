package com.tridium.orion;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionSpace is the space of the station's Orion databases, mounted under the local host as
 * "orion:".
 */
@NiagaraType
public class BOrionSpace
  extends BComponentSpace
{
  public BOrionSpace()
  {
    // The space is named "orion" and the absolute ord is fixed, so every instance answers at the
    // same place.
    super("orion", null);
    setAbsoluteOrd(BOrd.make("local:|orion:"));
  }

  public BOrionDatabase getOrionDatabase(String name)
  {
    // Lookups go to the station's service, not to this space's own children.
    return BOrionService.getService().getOrionDatabase(name);
  }

  public BOrionDatabase getOrionDatabase(BRdbms rdbms)
  {
    return BOrionService.getService().getOrionDatabase(rdbms);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionSpace.class);
}
