/*
 * Frozen Niagara enum for the HT channel-width capability of the access point, with ordinals 1 to
 * 3 tied to the tags ht20, ht40 and ht20ht40. makeConfFileLine turns the chosen value into the
 * ht_capab line of a hostapd configuration.
 */
package com.tridium.platwifi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHtCapabilityEnum defines the available HT capabilities for
 * WifiPlatformService.
 */

@NiagaraType
@NiagaraEnum(
   range =
     {
       @Range(value = "ht20",         ordinal = BHtCapabilityEnum.HT_20),
       @Range(value = "ht40",         ordinal = BHtCapabilityEnum.HT_40),
       @Range(value = "ht20ht40",     ordinal = BHtCapabilityEnum.HT_20HT_40)
     }
)
public final class BHtCapabilityEnum
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final int HT_20       = 1;
  public static final int HT_40       = 2;
  public static final int HT_20HT_40  = 3;

  public static final BHtCapabilityEnum ht20           = new BHtCapabilityEnum(HT_20);
  public static final BHtCapabilityEnum ht40           = new BHtCapabilityEnum(HT_40);
  public static final BHtCapabilityEnum ht20ht40       = new BHtCapabilityEnum(HT_20HT_40);

  // Ordinal lookup through the shared range, valid for 1, 2 and 3.
  public static BHtCapabilityEnum make(int ordinal) {
    return (BHtCapabilityEnum)ht20.getRange().get(ordinal, false);
  }

  public static BHtCapabilityEnum make(String tag) {
    return (BHtCapabilityEnum)ht20.getRange().get(tag);
  }

  private BHtCapabilityEnum(int ordinal) {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Enum boilerplate
////////////////////////////////////////////////////////////////

  public static final BHtCapabilityEnum DEFAULT = ht20;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHtCapabilityEnum.class);

  /**
   * Generate the ht_capab configuration line for this enum.
   * @return String - The ht_capab configuration line.
   */
  public String makeConfFileLine()
  {
    // Maps each ordinal to a hostapd line that ends in a newline, so the result can be appended
    // straight to the configuration text; for example ht20ht40 (ordinal 3) yields
    // ht_capab=[SHORT-GI-20][SHORT-GI-40][HT20][HT40-].
    switch (getOrdinal())
    {
      case HT_20 : return "ht_capab=[SHORT-GI-20][HT20]\n";
      case HT_40 : return "ht_capab=[SHORT-GI-40][HT40-]\n";
      case HT_20HT_40 : return "ht_capab=[SHORT-GI-20][SHORT-GI-40][HT20][HT40-]\n";
      // Any ordinal outside 1 to 3 falls back to plain 20 MHz operation without the short guard
      // interval.
      default : return "ht_capab=[HT20]\n";
    }
  }

}
