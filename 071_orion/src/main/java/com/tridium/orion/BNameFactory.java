package com.tridium.orion;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNameFactory names the tables of an Orion app's types in a database; an app's factory is an
 * agent on the app's type. By default a table is named by its type's module and name.
 */
@NiagaraType
public class BNameFactory
  extends BObject
{
  /**
   * The base gives the type's own table name, the same in every database.
   */
  public String getTableName(BOrionDatabase db, OrionType type)
  {
    return type.getTableName();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNameFactory.class);
}
