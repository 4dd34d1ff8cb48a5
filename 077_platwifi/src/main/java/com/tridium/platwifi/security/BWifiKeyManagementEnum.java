/*
 * Defines the WiFi key management choices as a frozen Niagara enum with bit ordinals, adding none
 * and IEEE 802.1X to the choices of BHapdKeyManagementEnum, with lookups by ordinal or tag through
 * the shared range.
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
    @Range(value = "none", ordinal = BWifiKeyManagementEnum.NONE),
    @Range(value = "wpaPsk", ordinal = BWifiKeyManagementEnum.WPA_PSK),
    @Range(value = "wpaEap", ordinal = BWifiKeyManagementEnum.WPA_EAP),
    @Range(value = "wpaPsk_wpaEap", ordinal = BWifiKeyManagementEnum.WPA_PSK_WPA_EAP),
    @Range(value = "ieee8021x", ordinal = BWifiKeyManagementEnum.IEEE_8021X),
  }
)
public final class BWifiKeyManagementEnum
  extends BFrozenEnum
{
  // key management bitfield values
  public static final int NONE = 1;
  // none takes bit 1, so no declared ordinal is 0; WPA_PSK and WPA_EAP keep the same values 2 and
  // 4 as in BHapdKeyManagementEnum.
  public static final int WPA_PSK = 2;
  public static final int WPA_EAP = 4;
  // The combined choice is 2 | 4 = 6, while IEEE_8021X takes the next free bit, 8.
  public static final int WPA_PSK_WPA_EAP = 6;
  public static final int IEEE_8021X = 8;
  
  // factories
  public static final BWifiKeyManagementEnum none = new BWifiKeyManagementEnum(NONE);
  public static final BWifiKeyManagementEnum wpaPsk = new BWifiKeyManagementEnum(WPA_PSK);
  public static final BWifiKeyManagementEnum wpaEap = new BWifiKeyManagementEnum(WPA_EAP);
  public static final BWifiKeyManagementEnum wpaPsk_wpaEap = new BWifiKeyManagementEnum(WPA_PSK_WPA_EAP);
  public static final BWifiKeyManagementEnum ieee8021x = new BWifiKeyManagementEnum(IEEE_8021X);

    // factory from ordinal
  public static BWifiKeyManagementEnum make(int ordinal)
  {
    // Any instance yields the same range; make(8) returns ieee8021x, and make(0) matches no
    // declared value.
    return (BWifiKeyManagementEnum) none.getRange().get(ordinal, false);
  }

  public static BWifiKeyManagementEnum make(String tag)
  {
    return (BWifiKeyManagementEnum) none.getRange().get(tag);
  }

  // private constructor
  private BWifiKeyManagementEnum(int ordinal)
  {
    super(ordinal);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BWifiKeyManagementEnum.class);

  public static final BWifiKeyManagementEnum DEFAULT = none;
}
