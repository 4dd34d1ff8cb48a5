package com.tridium.platwifi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHapdHwModeEnum defines the available hostapd hardware modes for
 * WifiPlatformService.
 */

@NiagaraType
@NiagaraEnum(
   range =
     {
       @Range(value = "ieee802_11a",   ordinal = BHapdHwModeEnum.IEEE_802_11A),
       @Range(value = "ieee802_11b",   ordinal = BHapdHwModeEnum.IEEE_802_11B),
       @Range(value = "ieee802_11g",   ordinal = BHapdHwModeEnum.IEEE_802_11G),
       @Range(value = "ieee802_11n",   ordinal = BHapdHwModeEnum.IEEE_802_11N)
     }
)
public final class BHapdHwModeEnum
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final int IEEE_802_11A   = 1;
  public static final int IEEE_802_11B   = 2;
  public static final int IEEE_802_11G   = 3;
  public static final int IEEE_802_11N   = 4;

  public static final BHapdHwModeEnum ieee802_11a     = new BHapdHwModeEnum(IEEE_802_11A);
  public static final BHapdHwModeEnum ieee802_11b     = new BHapdHwModeEnum(IEEE_802_11B);
  public static final BHapdHwModeEnum ieee802_11g     = new BHapdHwModeEnum(IEEE_802_11G);
  public static final BHapdHwModeEnum ieee802_11n     = new BHapdHwModeEnum(IEEE_802_11N);

  // Looks the ordinal up in the range shared by all four instances. Valid ordinals are 1 to 4, and
  // no tag uses ordinal 0.
  public static BHapdHwModeEnum make(int ordinal) {
    return (BHapdHwModeEnum)ieee802_11a.getRange().get(ordinal, false);
  }

  public static BHapdHwModeEnum make(String tag) {
    return (BHapdHwModeEnum)ieee802_11a.getRange().get(tag);
  }

  private BHapdHwModeEnum(int ordinal) {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Enum boilerplate
////////////////////////////////////////////////////////////////

  public static final BHapdHwModeEnum DEFAULT = ieee802_11a;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHapdHwModeEnum.class);

  /**
   * Generate the configuration line for the given enum.
   * @param band    - the current band property of the wifi platform service
   * @return String - The hw_mode configuration line for this radio type.
   */
  public String makeConfFileLine(BWifiFreqBandEnum band)
  {
    // Each result ends in a newline so the line can be appended straight to the config text. band
    // is read only for IEEE_802_11N, so the other modes never touch it.
    switch (getOrdinal())
    {
      case IEEE_802_11A : return "hw_mode=a\n";
      case IEEE_802_11B : return "hw_mode=b\n";
      case IEEE_802_11G : return "hw_mode=g\n";
      // hostapd has no hw_mode value for n, so 802.11n uses g in the 2.4 GHz band and a in any
      // other band.
      case IEEE_802_11N :
      {
        // ordinal 0 is the 2.4 GHz band
        if (band.getOrdinal() == 0)
        {
          return "hw_mode=g\n";
        }
        else
        {
          return "hw_mode=a\n";
        }
      }
      // Reached only for an ordinal outside 1 to 4, and falls back to g.
      default : return "hw_mode=g\n";
    }
  }

  /**
   * Generate a string that can be displayed in the GUI
   * @return String - The radio type of this enum.
   */
  public String getRadioString()
  {
    switch (getOrdinal())
    {
      case IEEE_802_11A : return "IEEE-802.11a";
      case IEEE_802_11B : return "IEEE-802.11b";
      case IEEE_802_11G : return "IEEE-802.11g";
      case IEEE_802_11N : return "IEEE-802.11n";
      // An unknown ordinal gives an empty label rather than null.
      default : return "";
    }
  }
}
