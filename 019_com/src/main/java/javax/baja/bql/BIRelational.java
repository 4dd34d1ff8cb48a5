/*
 * Declares a Niagara interface type, registered through its TYPE field, whose implementers supply
 * related objects in BQL as a table typed by the generic parameter.
 */
package javax.baja.bql;

import javax.baja.collection.BITable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface supporting foreign keys in BQL.
 */
@NiagaraType
public interface BIRelational<T extends BIObject>
  extends BInterface
{

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIRelational.class);
  
  /**
   * Implementers return a table whose rows are of type T, selected by the string argument and the
   * given context.
   */
  public BITable<T> getRelation(String s, Context cx);
}
