/*
 * Frozen Niagara enum with three hostapd WPA choices (wpa, wpa2, wpaWpa2), whose ordinals 1 to 3
 * are bound to their tags through the @Range entries; its instances are fixed singletons reached
 * through the static fields or the make factories.
 */
package com.tridium.platwifi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHapdWpaConfigEnum defines the available hostapd WPA configurations for
 * WifiPlatformService.
 */

@NiagaraType
@NiagaraEnum(
   range =
     {
       @Range(value = "wpa",          ordinal = BHapdWpaConfigEnum.WPA),
       @Range(value = "wpa2",         ordinal = BHapdWpaConfigEnum.WPA_2),
       @Range(value = "wpaWpa2",      ordinal = BHapdWpaConfigEnum.WPA_WPA_2)
     }
)
public final class BHapdWpaConfigEnum
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final int WPA         = 1;
  public static final int WPA_2       = 2;
  public static final int WPA_WPA_2   = 3;

  public static final BHapdWpaConfigEnum wpa          = new BHapdWpaConfigEnum(WPA);
  public static final BHapdWpaConfigEnum wpa2         = new BHapdWpaConfigEnum(WPA_2);
  public static final BHapdWpaConfigEnum wpaWpa2      = new BHapdWpaConfigEnum(WPA_WPA_2);

  // Looks the ordinal up in the range shared by all instances, reached here through wpa; the valid
  // ordinals are 1, 2 and 3.
  public static BHapdWpaConfigEnum make(int ordinal) {
    return (BHapdWpaConfigEnum)wpa.getRange().get(ordinal, false);
  }

  // Resolves a tag such as "wpa2" to the matching singleton through the same range.
  public static BHapdWpaConfigEnum make(String tag) {
    return (BHapdWpaConfigEnum)wpa.getRange().get(tag);
  }

  // Private, so the three static fields are the only instances, and callers can compare them by
  // identity.
  private BHapdWpaConfigEnum(int ordinal) {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Enum boilerplate
////////////////////////////////////////////////////////////////

  public static final BHapdWpaConfigEnum DEFAULT = wpa;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHapdWpaConfigEnum.class);

}
