/*
 * Abstract base component for Wi-Fi security settings, with a factory that picks a concrete
 * settings class from a policy's ordinal. Only the WPA_PSK and WPA_2_PSK ordinals produce an
 * object. Every other policy, including none, wep and unsupported, yields null, so callers must
 * check the result.
 */
package com.tridium.platwifi.security;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BWifiSecuritySettings
    extends BComponent
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiSecuritySettings.class);

  public static BWifiSecuritySettings make (BWifiSecurityPolicy policy)
  {
    // BWifiWPA2PSKSettings extends BWifiWPAPSKSettings, so a caller can treat both non-null
    // results as WPA-PSK settings.
    switch (policy.getOrdinal())
    {
      case BWifiSecurityPolicy.WPA_PSK:
        return new BWifiWPAPSKSettings();
      case BWifiSecurityPolicy.WPA_2_PSK:
        return new BWifiWPA2PSKSettings();
      default:
        return null;
    }
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  protected BWifiSecuritySettings() {}
}
