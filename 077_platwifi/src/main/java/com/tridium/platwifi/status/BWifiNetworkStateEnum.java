/*
 * Defines the fixed set of wifi network states, from unknown through connected, as a frozen
 * Niagara enum whose instances are built once as static constants. The make methods turn an
 * integer ordinal or a tag string into one of those constants by looking it up in the enum's
 * range, and TYPE registers the class with the type system.
 */
package com.tridium.platwifi.status;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum describes the wifi network state.
 *
 */
@NiagaraType
@NiagaraEnum (
  range = {
    @Range("unknown"),
    @Range("unavailable"),
    @Range("disabled"),
    @Range("notinrange"),
    @Range("disconnected"),
    @Range("disconnecting"),
    @Range("connecting"),
    @Range("connected")
  }
)
public final class BWifiNetworkStateEnum extends BFrozenEnum
{
  // Each ordinal equals the position of its tag in the @Range list above, so unknown is 0 and
  // connected is 7. Reordering one side without the other would pair ordinals with the wrong tags.
  public static final int UNKNOWN         = 0;
  public static final int UNAVAILABLE     = 1;
  public static final int DISABLED        = 2;
  public static final int NOTINRANGE      = 3;
  public static final int DISCONNECTED    = 4;
  public static final int DISCONNECTING   = 5;
  public static final int CONNECTING      = 6;
  public static final int CONNECTED       = 7;

  public static final BWifiNetworkStateEnum unknown         = new BWifiNetworkStateEnum(UNKNOWN);
  public static final BWifiNetworkStateEnum unavailable     = new BWifiNetworkStateEnum(UNAVAILABLE);
  public static final BWifiNetworkStateEnum disabled        = new BWifiNetworkStateEnum(DISABLED);
  public static final BWifiNetworkStateEnum notinrange      = new BWifiNetworkStateEnum(NOTINRANGE);
  public static final BWifiNetworkStateEnum disconnected    = new BWifiNetworkStateEnum(DISCONNECTED);
  public static final BWifiNetworkStateEnum disconnecting   = new BWifiNetworkStateEnum(DISCONNECTING );
  public static final BWifiNetworkStateEnum connecting      = new BWifiNetworkStateEnum(CONNECTING);
  public static final BWifiNetworkStateEnum connected       = new BWifiNetworkStateEnum(CONNECTED);

  // Both make methods resolve through the range reached via unknown, though any constant of this
  // type would do, and cast the result back to this class.
  public static BWifiNetworkStateEnum make(int ordinal) {
    return (BWifiNetworkStateEnum)unknown.getRange().get(ordinal, false);
  }
  public static BWifiNetworkStateEnum make(String tag) {
    return (BWifiNetworkStateEnum)unknown.getRange().get(tag);
  }

  private BWifiNetworkStateEnum(int ordinal) {
    super(ordinal);
  }

  // Declared after unknown because Java runs static initializers top to bottom; placed earlier, it
  // would be null.
  public static final BWifiNetworkStateEnum DEFAULT = unknown;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiNetworkStateEnum.class);
}
