/*
 * Defines the fixed set of hapd key management choices as a frozen Niagara enum with bit ordinals,
 * resolved by ordinal or tag through the range every instance shares.
 */
package com.tridium.platwifi.security;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum
(
  range = 
  {
    @Range(value = "wpaPsk", ordinal = BHapdKeyManagementEnum.WPA_PSK),
    @Range(value = "wpaEap", ordinal = BHapdKeyManagementEnum.WPA_EAP),
    @Range(value = "wpaPsk_wpaEap", ordinal = BHapdKeyManagementEnum.WPA_PSK_WPA_EAP),
  }
)
public final class BHapdKeyManagementEnum
  extends BFrozenEnum
{
  // hapd key management bitfield values
  public static final int WPA_PSK = 2;
  public static final int WPA_EAP = 4;
  // The combined choice is 2 | 4 = 6, so the ordinals are not consecutive and 3 or 5 match no
  // declared value.
  public static final int WPA_PSK_WPA_EAP = 6;

  // factories
  public static final BHapdKeyManagementEnum wpaPsk = new BHapdKeyManagementEnum(WPA_PSK);
  public static final BHapdKeyManagementEnum wpaEap = new BHapdKeyManagementEnum(WPA_EAP);
  public static final BHapdKeyManagementEnum wpaPsk_wpaEap = new BHapdKeyManagementEnum(WPA_PSK_WPA_EAP);

  // factory from ordinal
  public static BHapdKeyManagementEnum make(int ordinal)
  {
    // wpaPsk only supplies the shared range; the argument is the bit value, so make(4) returns
    // wpaEap.
    return (BHapdKeyManagementEnum) wpaPsk.getRange().get(ordinal, false);
  }

  public static BHapdKeyManagementEnum make(String tag)
  {
    return (BHapdKeyManagementEnum) wpaPsk.getRange().get(tag);
  }

  // private constructor
  private BHapdKeyManagementEnum(int ordinal)
  {
    super(ordinal);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHapdKeyManagementEnum.class);

  // Must stay below wpaPsk, because static fields initialize in source order and an earlier
  // reference would read null.
  public static final BHapdKeyManagementEnum DEFAULT = wpaPsk;
}
