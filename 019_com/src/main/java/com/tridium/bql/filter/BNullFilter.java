/*
 * Acts as a pass-through filter with no properties, so its results never depend on state or call
 * order, matching what BIntegerFilter returns when neither bound is enabled.
 */
package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BNullFilter does nothing; it produces no predicate or
 * expression and accepts every object.
 *
 */
@NiagaraType
public class BNullFilter
       extends BStruct
    implements BIBqlFilter,
               BIQueryFilter
{
  /////////////////////////////////////////////////////////////////
  // Type
  /////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullFilter.class);

  /**
   * Nothing to prepare, since no method here reads the object or any field.
   */
  @Override
  public void init(BObject obj)
  {
    
  }

  @Override
  public String getPredicate(String columnName)
  {
    // Null stands for no condition, the same value range filters return with both bounds off.
    return null;
  }

  @Override
  public BExpression getExpression(BExpression columnExpression)
  {
    return null;
  }

  @Override
  public boolean accept(BObject obj)
  {
    // The object is never read, so a null argument is accepted too.
    return true;
  }

}
