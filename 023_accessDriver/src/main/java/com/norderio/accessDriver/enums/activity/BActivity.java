/*
 * Abstract frozen-enum base that the activity enums extend. Its constructor only passes the
 * subclass's ordinal to BFrozenEnum, and getType reports the Type loaded for this base class.
 */
package com.norderio.accessDriver.enums.activity;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * An activity object.
 */
public abstract class BActivity
  extends BFrozenEnum
{


  /**
   * Returns the type.
   */
  @Override
  public Type getType() { return TYPE; }
  /**
   * Loaded once per class. Each subclass declares its own TYPE and overrides getType.
   */
  public static final Type TYPE = Sys.loadType(BActivity.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////


  /**
   * protected constructor
   */
  protected BActivity(int ordinal)
  {
    super(ordinal);
  }


}
