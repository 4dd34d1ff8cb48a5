package com.tridium.platform.tcpip.link;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The standard link mode: the two ports are separate adapters.
 */
@NiagaraType
@NiagaraProperty(name = "isIsolatedEnabled", type = "boolean", defaultValue = "false")
public class BIsolatedLinkSettings
  extends BTcpIpLinkSettings
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property isIsolatedEnabled = newProperty(0, false, null);
  /**
   * False for a new instance until set. It is stored on this mode's settings object, next to the
   * inherited isReadOnly flag.
   */
  public boolean getIsIsolatedEnabled() { return getBoolean(isIsolatedEnabled); }
  public void setIsIsolatedEnabled(boolean v) { setBoolean(isIsolatedEnabled, v, null); }

  public Type getType() { return TYPE; }
  /**
   * Loaded once with the class, so every instance reports this same Type.
   */
  public static final Type TYPE = Sys.loadType(BIsolatedLinkSettings.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
