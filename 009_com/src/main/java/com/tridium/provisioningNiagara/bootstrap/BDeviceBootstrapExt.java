package com.tridium.provisioningNiagara.bootstrap;

import com.tridium.fox.sys.BLearnStation;

import javax.baja.driver.BDeviceExt;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Agent on NiagaraStation proxies, so this extension is offered only on station devices. As a
 * mix-in it adds the targetHostId property to each proxy it is attached to.
 */
@NiagaraType (
  agent = @AgentOn (types = { "niagaraDriver:NiagaraStation" })
)
@NiagaraProperty (
  name = "targetHostId",
  type = "BString",
  defaultValue = "BString.DEFAULT"
)
public class BDeviceBootstrapExt
  extends BDeviceExt
  implements BIMixIn
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "targetHostId"

  public static final Property targetHostId = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code targetHostId} property.
   * @see #setTargetHostId
   */
  public String getTargetHostId() { return getString(targetHostId); }

  /**
   * Set the {@code targetHostId} property.
   * @see #getTargetHostId
   */
  public void setTargetHostId(String v) { setString(targetHostId, v, null); }

  //endregion Property "targetHostId"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceBootstrapExt.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  ///////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////
  public static final BLearnStation LEARN_STATION_NONE = new BLearnStation("NONE");

  ///////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////
  @Override
  public String getDisplayNameInParent(Context cx)
  {
    // Uses the type's display name, so every instance shows the same label whatever slot name it
    // was added under.
    String displayName = getType().getDisplayName(cx);
    return displayName;
  }
}
