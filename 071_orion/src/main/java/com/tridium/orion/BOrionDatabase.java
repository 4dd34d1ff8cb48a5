package com.tridium.orion;

import javax.baja.category.BCategoryMask;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionDatabase is an Orion database in the orion space; its children are the modules of the
 * types it stores.
 */
@NiagaraType
public abstract class BOrionDatabase
  extends BComponent
{
  public static final Property categoryMask = newProperty(0, BCategoryMask.NULL, null);

  public void setCategoryMask(BCategoryMask mask, Context cx) { set(categoryMask, mask, cx); }

  public abstract OrionSession createSession(Context cx);

  /** The rdbms that holds the database's tables. */
  public abstract BRdbms getRdbms();

  public BOrionModule getModule(String name)
  {
    BValue v = get(name);
    return (v instanceof BOrionModule) ? (BOrionModule)v : null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionDatabase.class);
}
