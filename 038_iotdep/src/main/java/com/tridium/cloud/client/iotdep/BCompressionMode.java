/*
 * Defines a frozen Niagara enum of two compression modes, None and GZip, with GZip as the default.
 * Their ordinals are 1 and 2, as set in the range annotation, so no value has ordinal 0. The two
 * make methods look values up in the range that both constants share.
 */
package com.tridium.cloud.client.iotdep;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Enumeration of compression modes.
 */
@NiagaraType
@NiagaraEnum
(
  range={
    @Range(value = "None", ordinal = 1),
    @Range(value = "GZip", ordinal = 2),
  },
  defaultValue="GZip"
)
public final class BCompressionMode
  extends BFrozenEnum
{
  // These ordinals must match the explicit ordinal values in the range annotation.
  public static final int NONE = 1;
  public static final int GZIP = 2;

/*+ ------------------------------------------------------------ BEGIN BAJADOC ------------------------------------------------------------ +*/
  public static final BCompressionMode None = new BCompressionMode(NONE);
  public static final BCompressionMode GZip = new BCompressionMode(GZIP);

  public static BCompressionMode make(int ordinal)
  {
    // None only serves as a way to reach the shared range.
    return (BCompressionMode)None.getRange().get(ordinal, false);
  }

  public static BCompressionMode make(String tag)
  {
    return (BCompressionMode)None.getRange().get(tag);
  }

  private BCompressionMode(int ordinal)
  {
    super(ordinal);
  }

  // The default must be the same as the annotation's defaultValue, GZip.
  public static final BCompressionMode DEFAULT = GZip;
/*+ ------------------------------------------------------------ END BAJADOC ------------------------------------------------------------ +*/

//region Frozen Enum boilerplate
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompressionMode.class);
  
//endregion Frozen Enum boilerplate
}
