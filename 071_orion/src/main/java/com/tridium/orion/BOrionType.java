package com.tridium.orion;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionType is an Orion type stored in a database, under the database's node of its module.
 */
@NiagaraType
public class BOrionType
  extends BComponent
{
  /**
   * This constructor leaves the Orion type null; only the one register uses sets it.
   */
  public BOrionType() {}

  BOrionType(OrionType type)
  {
    this.type = type;
  }

  public OrionType getOrionType() { return type; }

  /**
   * The parent is the module node that register adds the type under.
   */
  public BOrionModule getModule() { return (BOrionModule)getParent(); }

  public BOrionDatabase getOrionDatabase() { return getModule().getOrionDatabase(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionType.class);

  private OrionType type;
}
