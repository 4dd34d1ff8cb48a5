package com.tridium.orion;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionModule groups the Orion types of one module in a database.
 */
@NiagaraType
public class BOrionModule
  extends BComponent
{
  public BOrionDatabase getOrionDatabase()
  {
    // register adds modules straight under their database; a module with no parent gives null.
    return (BOrionDatabase)getParent();
  }

  public BOrionType getType(String name)
  {
    BValue v = get(name);
    // Null for a missing name or a child that is not a type node.
    return (v instanceof BOrionType) ? (BOrionType)v : null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionModule.class);
}
