/*
 * Defines a fixed Niagara enum of eight Wi-Fi security policies, with ordinals 0 through 7 and one
 * constant per ordinal, and none as the default. Callers use the static constants, or look a value
 * up by ordinal or tag through the shared range. toSecurityPolicyEnum turns a policy text plus an
 * authentication method into a policy, and BWifiSecuritySettings.make switches on the resulting
 * ordinal to choose a settings class.
 */
package com.tridium.platwifi.security;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraEnum(
    range = {
        @Range("none"),
        @Range("wep"),
        @Range("wpa"),
        @Range("wpa_psk"),
        @Range("wpa_2"),
        @Range("wpa_2_psk"),
        @Range("wpapsk_wpa2psk"),
        @Range("unsupported"),
    }
)
@NiagaraType
public final class BWifiSecurityPolicy
    extends BFrozenEnum
{
  public final static int NONE = 0;
  public final static int WEP = 1;
  public final static int WPA = 2;
  public final static int WPA_PSK = 3;
  public final static int WPA_2 = 4;
  public final static int WPA_2_PSK = 5;
  public final static int WPAPSK_WPA_2PSK = 6;
  public final static int UNSUPPORTED = 7;

  public final static BWifiSecurityPolicy none = new BWifiSecurityPolicy(NONE);

  public final static BWifiSecurityPolicy wep = new BWifiSecurityPolicy(WEP);

  public final static BWifiSecurityPolicy wpa = new BWifiSecurityPolicy(WPA);

  public final static BWifiSecurityPolicy wpa_psk = new BWifiSecurityPolicy(WPA_PSK);

  public final static BWifiSecurityPolicy wpa_2 = new BWifiSecurityPolicy(WPA_2);

  public final static BWifiSecurityPolicy wpa_2_psk = new BWifiSecurityPolicy(WPA_2_PSK);

  public final static BWifiSecurityPolicy wpapsk_wpa2psk = new BWifiSecurityPolicy(WPAPSK_WPA_2PSK);

  public final static BWifiSecurityPolicy unsupported = new BWifiSecurityPolicy(UNSUPPORTED);

  public static BWifiSecurityPolicy make(int ordinal)
  {
    // All constants share one range, so reaching it through none finds any ordinal from 0 to 7.
    return (BWifiSecurityPolicy)none.getRange().get(ordinal, false);
  }

  public static BWifiSecurityPolicy make(String tag)
  {
    return (BWifiSecurityPolicy)none.getRange().get(tag);
  }

  private BWifiSecurityPolicy(int ordinal)
  {
    super(ordinal);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BWifiSecurityPolicy.class);

  public static final BWifiSecurityPolicy DEFAULT = none;

  // The policy text is read only when auth is open; any other method returns unsupported without
  // touching polStr. Under open auth polStr must be non-null, because equals is called on it. For
  // example, open with "WPA2" gives wpa_2_psk, and open with "WPA" gives wpa_psk.
  public static BWifiSecurityPolicy toSecurityPolicyEnum(String polStr, BWifiAuthenticationMethod  auth )
  {
    if (auth == BWifiAuthenticationMethod.open)
    {
      // Texts that name WPA together with RSN or WPA2 map to the combined WPA-PSK/WPA2-PSK policy.
      if (polStr.equals("WPA RSN") || polStr.equals("WPA WPA2"))
      {
        return BWifiSecurityPolicy.wpapsk_wpa2psk;
      }
      if (polStr.equals("WPA"))
      {
        return BWifiSecurityPolicy.wpa_psk;
      }
      if (polStr.equals("RSN") || polStr.equals("WPA2"))
      {
        return BWifiSecurityPolicy.wpa_2_psk;
      }
      // Under open auth, any text that matches none of the exact strings above, such as "WEP",
      // also falls back to the combined policy rather than to none or unsupported.
      return BWifiSecurityPolicy.wpapsk_wpa2psk;
    }
    return BWifiSecurityPolicy.unsupported;
  }
}
