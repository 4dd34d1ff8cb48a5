package com.tridium.mqttClientDriver.authenticator.gcp.datatypes;

import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Cloud IoT connection parameters; clientId is derived from the other four and is read-only and
 * transient, so it is rebuilt on each start instead of being saved.
 */
@NiagaraType
@NiagaraProperty(
  name = "projectId",
  type = "String",
  defaultValue = "",
  flags = Flags.SUMMARY
)
@NiagaraProperty(
  name = "cloudRegion",
  type = "String",
  defaultValue = "",
  flags = Flags.SUMMARY
)
@NiagaraProperty(
  name = "registryId",
  type = "String",
  defaultValue = "",
  flags = Flags.SUMMARY
)
@NiagaraProperty(
  name = "deviceId",
  type = "String",
  defaultValue = "",
  flags = Flags.SUMMARY
)
@NiagaraProperty(
  name = "clientId",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
)


public class BGcpIotParameters
  extends BComponent
{


  //region Property "projectId"


  /**
   * Slot for the {@code projectId} property.
   * @see #getProjectId
   * @see #setProjectId
   */
  public static final Property projectId = newProperty(Flags.SUMMARY, "", null);

  /**
   * Get the {@code projectId} property.
   * @see #projectId
   */
  public String getProjectId() { return getString(projectId); }

  /**
   * Set the {@code projectId} property.
   * @see #projectId
   */
  public void setProjectId(String v) { setString(projectId, v, null); }


  //endregion Property "projectId"

  //region Property "cloudRegion"


  public static final Property cloudRegion = newProperty(Flags.SUMMARY, "", null);

  /**
   * The region fills the "locations" segment of the derived client id.
   */
  public String getCloudRegion() { return getString(cloudRegion); }

  public void setCloudRegion(String v) { setString(cloudRegion, v, null); }


  //endregion Property "cloudRegion"


  //region Property "registryId"


  /**
   * Slot for the {@code registryId} property.
   * @see #getRegistryId
   * @see #setRegistryId
   */
  public static final Property registryId = newProperty(Flags.SUMMARY, "", null);

  /**
   * Get the {@code registryId} property.
   * @see #registryId
   */
  public String getRegistryId() { return getString(registryId); }

  /**
   * Set the {@code registryId} property.
   * @see #registryId
   */
  public void setRegistryId(String v) { setString(registryId, v, null); }


  //endregion Property "registryId"


  //region Property "deviceId"


  /**
   * Slot for the {@code deviceId} property.
   * @see #getDeviceId
   * @see #setDeviceId
   */
  public static final Property deviceId = newProperty(Flags.SUMMARY, "", null);

  /**
   * Get the {@code deviceId} property.
   * @see #deviceId
   */
  public String getDeviceId() { return getString(deviceId); }

  /**
   * Set the {@code deviceId} property.
   * @see #deviceId
   */
  public void setDeviceId(String v) { setString(deviceId, v, null); }


  //endregion Property "deviceId"


  //region Property "clientId"


  /**
   * Slot for the {@code clientId} property.
   * @see #getClientId
   * @see #setClientId
   */
  public static final Property clientId = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, "", null);

  /**
   * Get the {@code clientId} property.
   * @see #clientId
   */
  public String getClientId() { return getString(clientId); }

  /**
   * Set the {@code clientId} property.
   * @see #clientId
   */
  public void setClientId(String v) { setString(clientId, v, null); }


  //endregion Property "clientId"


  //region Type


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGcpIotParameters.class);


  //endregion Type

  //region Properties


  @Override
  public void changed(Property property, Context context)
  {
    // Edits made before the component runs are picked up by started(), so they are skipped here.
    if (this.isRunning())
    {
      // Only the four parts of the client id trigger a rebuild; setting clientId itself does not
      // loop back here.
      if(property.equals(projectId)|| property.equals(deviceId)|| property.equals(registryId)|| property.equals(cloudRegion))
      {
        updateClientId();
      }
    }
  }


  /**
   * Builds the client id once the component runs, since the transient value is empty after
   * loading.
   */
  @Override
  public void started()
  {
    if(isRunning())
    {
      updateClientId();
    }
  }


  /**
   * Rebuilds clientId from the four parameters; if any is empty it logs a warning and keeps the
   * previous clientId.
   */
  private void updateClientId()
  {
    if(getProjectId().isEmpty()|| getCloudRegion().isEmpty() || getRegistryId().isEmpty() || getDeviceId().isEmpty())
    {
      BGcpAuthenticator.GCP_LOGGER.warning("ProjectID, Cloud Region, RegistryID and DeviceID are required to build a ClientID.");
      return;
    }
    // Example: project "p1", region "r1", registry "g1", device "d1" give
    // "projects/p1/locations/r1/registries/g1/devices/d1".
    String mqttClientId = String.format("projects/%s/locations/%s/registries/%s/devices/%s", getProjectId(), getCloudRegion(), getRegistryId(), getDeviceId());
    setClientId(mqttClientId);
  }


  //endregion Properties

  //region Property "parent"


  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Only a GCP authenticator may hold these parameters; any other parent throws, so false is
    // never returned.
    boolean valid = parent.getType().is(BGcpAuthenticator.TYPE);
    if(!valid)
    {
      throw new IllegalParentException(TYPE.getModule().getModuleName(), "parent.IotParams", null);
    }
    return valid;
  }


  //endregion Property "parent"

  //region Misc


  @Override
  public boolean isNavChild()
  {
    // Kept out of the navigation tree.
    return false;
  }


  @Override
  public BIcon getIcon()
  {
    return BIcon.std("site.png");
  }


  //endregion Misc
}
