package com.tridium.platform.tcpip.link;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A host's link configuration: where its link configuration file is, the
 * link modes it supports and the settings of the mode in use.
 */
@NiagaraType
@NiagaraProperty(name = "linkSettingsReadonly", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "linkConfPath", type = "String", defaultValue = "")
@NiagaraProperty(name = "linkModesSupported", type = "BVector", defaultValue = "new BVector()")
@NiagaraProperty(name = "linkModeSettings", type = "BTcpIpLinkSettings", defaultValue = "new BDaisyChainSettings()")
public class BLinkCfgHostSettings
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property linkSettingsReadonly = newProperty(0, false, null);
  /**
   * This flag is separate from the isReadOnly flag inside linkModeSettings. Setting one leaves the
   * other as it was.
   */
  public boolean getLinkSettingsReadonly() { return getBoolean(linkSettingsReadonly); }
  public void setLinkSettingsReadonly(boolean v) { setBoolean(linkSettingsReadonly, v, null); }

  public static final Property linkConfPath = newProperty(0, "", null);
  public String getLinkConfPath() { return getString(linkConfPath); }
  public void setLinkConfPath(String v) { setString(linkConfPath, v, null); }

  /**
   * The vector's entries are not typed here, so whatever is added is kept as given.
   */
  public static final Property linkModesSupported = newProperty(0, new BVector(), null);
  public BVector getLinkModesSupported() { return (BVector)get(linkModesSupported); }
  public void setLinkModesSupported(BVector v) { set(linkModesSupported, v, null); }

  /**
   * A new host starts with daisy-chain settings, the same mode as BLinkMode.DEFAULT. Switching
   * modes means setting a different BTcpIpLinkSettings subclass here.
   */
  public static final Property linkModeSettings = newProperty(0, new BDaisyChainSettings(), null);
  public BTcpIpLinkSettings getLinkModeSettings() { return (BTcpIpLinkSettings)get(linkModeSettings); }
  public void setLinkModeSettings(BTcpIpLinkSettings v) { set(linkModeSettings, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinkCfgHostSettings.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
