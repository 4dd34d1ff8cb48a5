package com.tridium.seriestransform.composite;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds a composite node's mappings, one BCompositeMapping child each.
 */
@NiagaraType
public class BCompositeMap
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  /**
   * Each child of this component is meant to hold one BCompositeMapping.
   */
  public static final Type TYPE = Sys.loadType(BCompositeMap.class);
}
