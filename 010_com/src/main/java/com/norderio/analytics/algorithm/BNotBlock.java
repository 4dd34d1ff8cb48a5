package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.data.AnalyticBoolean;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BNotBlock is a function that inverts the boolean value of its input.
 */
@NiagaraType
public class BNotBlock
  extends BFunctionBlock
{

  /*-
  class BNotBlock
  {
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNotBlock.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public AnalyticValue apply(AnalyticValue val)
  {
    // Any input is coerced with toBoolean first, so numeric or string inputs are also inverted.
    boolean res = !(val.toBoolean());
    // The input value object is changed in place and returned rather than copied.
    if (val instanceof AnalyticBoolean)
    {
      ((AnalyticBoolean)val).setValue(res);
    }
    else
    {
      val.setValue(BBoolean.make(res));
    }
    return val;
  }

}
