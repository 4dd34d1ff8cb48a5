package com.tridium.platform.tcpip.link;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The settings of one link mode of a host's Ethernet ports.
 */
@NiagaraType
@NiagaraProperty(name = "isReadOnly", type = "boolean", defaultValue = "false")
public abstract class BTcpIpLinkSettings
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property isReadOnly = newProperty(0, false, null);
  /**
   * Each mode's settings carry their own flag, and subclasses inherit it alongside their own
   * properties.
   */
  public boolean getIsReadOnly() { return getBoolean(isReadOnly); }
  public void setIsReadOnly(boolean v) { setBoolean(isReadOnly, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTcpIpLinkSettings.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
