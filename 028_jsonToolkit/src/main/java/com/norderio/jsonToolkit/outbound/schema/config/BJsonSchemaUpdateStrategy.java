/*
 * Defines the two update strategies a JSON schema can use, cov and onDemandOnly, with cov as the
 * default; the private constructor leaves the two static fields as the only instances.
 */
package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The update strategies available to a json schema.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("cov"),
                @Range("onDemandOnly")
        })
public final class BJsonSchemaUpdateStrategy
        extends BFrozenEnum
{
  // Ordinals match the tag order in the annotation, cov at 0 and onDemandOnly at 1.
  public static final int COV = 0;
  public static final int ON_DEMAND_ONLY = 1;
  
  public static final BJsonSchemaUpdateStrategy cov = new BJsonSchemaUpdateStrategy(COV);
  public static final BJsonSchemaUpdateStrategy onDemandOnly = new BJsonSchemaUpdateStrategy(ON_DEMAND_ONLY);
  
  // Looks up through the range of cov, so make(1) gives onDemandOnly.
  public static BJsonSchemaUpdateStrategy make(int ordinal)
  {
    return (BJsonSchemaUpdateStrategy) cov.getRange().get(ordinal, false);
  }
  
  // Tag lookup, for example "cov" gives the instance with ordinal 0.
  public static BJsonSchemaUpdateStrategy make(String tag)
  {
    return (BJsonSchemaUpdateStrategy) cov.getRange().get(tag);
  }
  
  private BJsonSchemaUpdateStrategy(int ordinal) 
  {
    super(ordinal);
  }
  
  ////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////
  
  public static final BJsonSchemaUpdateStrategy DEFAULT = cov;
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaUpdateStrategy.class);
}
