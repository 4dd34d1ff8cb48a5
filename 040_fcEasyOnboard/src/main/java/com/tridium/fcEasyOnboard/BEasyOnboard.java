package com.tridium.fcEasyOnboard;

import com.tridium.fcEasyOnboard.env.BEnvironment;
import com.tridium.fcEasyOnboard.env.EnvironmentSettings;
import com.tridium.fcEasyOnboard.jobs.BCleanCloudConfigJob;
import com.tridium.fcEasyOnboard.jobs.BOnboardJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "deviceRegistrationURL",
    type = "String",
    defaultValue = "Constants.CB_PROD_DEVICE_REGISTRATION_URL",
    flags = 1
  ),
  @NiagaraProperty(
    name = "systemType",
    type = "String",
    defaultValue = "Constants.SYSTEM_TYPE",
    flags = 1
  ),
  @NiagaraProperty(
    name = "deviceAuthenticationURL",
    type = "String",
    defaultValue = "Constants.CB_PROD_AUTHENTICATION_URL",
    flags = 1
  ),
  @NiagaraProperty(
    name = "migratingAKnownDevice",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "registrationURL",
    type = "String",
    defaultValue = "Constants.CB_PROD_REGISTRATION_URL",
    flags = 1
  ),
  @NiagaraProperty(
    name = "environment",
    type = "BEnvironment",
    defaultValue = "BEnvironment.cbProduction",
    flags = 1
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "easyOnBoard", returnType = "BOrd"
  ),
  @NiagaraAction(
    name = "clean",
    returnType = "BOrd",
    flags = 4
  )
})
public class BEasyOnboard extends BAbstractService implements ICloudConfiguration {

  /*+ ------------------------------------------------------------ BEGIN COMP SPACE ----------------------------------------------+ */
  // @formatter:off

  //region Property "deviceRegistrationURL"

  /**
   * Slot for the {@code deviceRegistrationURL} property.
   * @see #getDeviceRegistrationURL
   * @see #setDeviceRegistrationURL
   */
  public static final Property deviceRegistrationURL = newProperty(1, "https://papi.cloud.example/ccprodapp/#/", null);

  /**
   * Get the {@code deviceRegistrationURL} property.
   * @see #deviceRegistrationURL
   */
  public String getDeviceRegistrationURL() { return getString(deviceRegistrationURL); }

  /**
   * Set the {@code deviceRegistrationURL} property.
   * @see #deviceRegistrationURL
   */
  public void setDeviceRegistrationURL(String v) { setString(deviceRegistrationURL, v, null); }

  //endregion Property "deviceRegistrationURL"

  //region Property "systemType"

  /**
   * Slot for the {@code systemType} property.
   * @see #getSystemType
   * @see #setSystemType
   */
  public static final Property systemType = newProperty(1, "honeywell-niagara-device", null);

  /**
   * Get the {@code systemType} property.
   * @see #systemType
   */
  public String getSystemType() { return getString(systemType); }

  /**
   * Set the {@code systemType} property.
   * @see #systemType
   */
  public void setSystemType(String v) { setString(systemType, v, null); }

  //endregion Property "systemType"

  //region Property "deviceAuthenticationURL"

  /**
   * Slot for the {@code deviceAuthenticationURL} property.
   * @see #getDeviceAuthenticationURL
   * @see #setDeviceAuthenticationURL
   */
  public static final Property deviceAuthenticationURL = newProperty(1, "https://systemauthentication.cloud.example", null);

  /**
   * Get the {@code deviceAuthenticationURL} property.
   * @see #deviceAuthenticationURL
   */
  public String getDeviceAuthenticationURL() { return getString(deviceAuthenticationURL); }

  /**
   * Set the {@code deviceAuthenticationURL} property.
   * @see #deviceAuthenticationURL
   */
  public void setDeviceAuthenticationURL(String v) { setString(deviceAuthenticationURL, v, null); }

  //endregion Property "deviceAuthenticationURL"

  //region Property "migratingAKnownDevice"

  /**
   * Slot for the {@code migratingAKnownDevice} property.
   * @see #getMigratingAKnownDevice
   * @see #setMigratingAKnownDevice
   */
  public static final Property migratingAKnownDevice = newProperty(0, false, null);

  /**
   * Get the {@code migratingAKnownDevice} property.
   * @see #migratingAKnownDevice
   */
  public boolean getMigratingAKnownDevice() { return getBoolean(migratingAKnownDevice); }

  /**
   * Set the {@code migratingAKnownDevice} property.
   * @see #migratingAKnownDevice
   */
  public void setMigratingAKnownDevice(boolean v) { setBoolean(migratingAKnownDevice, v, null); }

  //endregion Property "migratingAKnownDevice"

  //region Property "registrationURL"

  /**
   * Slot for the {@code registrationURL} property.
   * @see #getRegistrationURL
   * @see #setRegistrationURL
   */
  public static final Property registrationURL = newProperty(1, "https://regui.cloud.example", null);

  /**
   * Get the {@code registrationURL} property.
   * @see #registrationURL
   */
  public String getRegistrationURL() { return getString(registrationURL); }

  /**
   * Set the {@code registrationURL} property.
   * @see #registrationURL
   */
  public void setRegistrationURL(String v) { setString(registrationURL, v, null); }

  //endregion Property "registrationURL"

  //region Property "environment"

  /**
   * Slot for the {@code environment} property.
   * @see #getEnvironment
   * @see #setEnvironment
   */
  public static final Property environment = newProperty(1, BEnvironment.cbProduction, null);

  /**
   * Get the {@code environment} property.
   * @see #environment
   */
  public BEnvironment getEnvironment() { return (BEnvironment)get(environment); }

  /**
   * Set the {@code environment} property.
   * @see #environment
   */
  public void setEnvironment(BEnvironment v) { set(environment, v, null); }

  //endregion Property "environment"

  //region Action "easyOnBoard"

  /**
   * Slot for the {@code easyOnBoard} action.
   * @see #easyOnBoard()
   */
  public static final Action easyOnBoard = newAction(0, null);

  /**
   * Invoke the {@code easyOnBoard} action.
   * @see #easyOnBoard
   */
  public BOrd easyOnBoard() { return (BOrd)invoke(easyOnBoard, null, null); }

  //endregion Action "easyOnBoard"

  //region Action "clean"

  /**
   * Slot for the {@code clean} action.
   * @see #clean()
   */
  public static final Action clean = newAction(4, null);

  /**
   * Invoke the {@code clean} action.
   * @see #clean
   */
  public BOrd clean() { return (BOrd)invoke(clean, null, null); }

  //endregion Action "clean"

  //region Type

  /**
   * @return the {@code Type} instance for this class.
   */
  @Override
  public Type getType() { return TYPE; }

  /**
   * The type for this class, {@code fcEasyOnboard:EasyOnboard}.
   * @see #TYPE
   */
  public static final Type TYPE = Sys.loadType(BEasyOnboard.class);

  //endregion Type

  @Override
  public Type[] getServiceTypes() {
    // Registers this component as a station service under its own type.
    return new Type[]{ TYPE };
  }

  /*+ ------------------------------------------------------------ END COMP SPACE ------------------------------------------------+ */
  // @formatter:on
  /*+ ------------------------------------------------------------ BEGIN COMP ----------------------------------------------------+ */

  public BOrd doEasyOnBoard() {
    // Onboarding runs as a job; the returned ord points to that job, not to a result.
    BOnboardJob onboardJob = new BOnboardJob(this);
    return onboardJob.submit(null);
  }

  public BOrd doClean() {
    BCleanCloudConfigJob cleanupJob = new BCleanCloudConfigJob(this);
    return cleanupJob.submit(null);
  }

  @Override
  public boolean isTestMode() {
    // Every environment outside the three production ones counts as test mode; a newly added
    // production environment must be added to this list too.
    return !productionEnvironments.contains(getEnvironment());
  }

  private static final List<BEnvironment> productionEnvironments = new ArrayList<>();

  static {
    productionEnvironments.add(BEnvironment.cbProduction);
    productionEnvironments.add(BEnvironment.hbtProduction);
    productionEnvironments.add(BEnvironment.uaeProduction);
  }

  @Override
  public boolean isMigratingAKnownDevice() {
    return getMigratingAKnownDevice();
  }

  @Override
  public Map<String, String> getKnownAppIds() {

    Map<String, String> map = new HashMap<>();

    Arrays.stream(getDynamicPropertiesArray())
      .filter(x -> x.getName().startsWith("appid_"))
      .forEach(x -> {
        String s = get(x).toString();
        map.put(x.getName(), s);
      });

    return map;
  }

  @Override
  public String getEnvironmentName() {
    return getEnvironment().toString();
  }

  @Override
  public void changed(Property property, Context context) {
    // Environment changes while the service is stopped are not applied here; on start the settings
    // are reapplied only when no app ids exist yet.
    super.changed(property, context);

    // Only an environment change at runtime rewrites the URLs and app ids, so hand edits to the
    // other properties stay until the next environment switch.
    if (isRunning()
        && property.equals(environment)) {
      updateEnvironment();
    }
  }

  @Override
  public void started() throws Exception {
    super.started();

    // Existing app ids mark an environment that was already applied, so a restart keeps any values
    // set since then instead of resetting them to the environment defaults.
    if (getKnownAppIds().isEmpty()) {
      updateEnvironment();
    }
  }

  // Copies the chosen environment's URLs and system type into this service and replaces all app
  // ids with the two from its settings.
  private void updateEnvironment() {
    EnvironmentSettings env = getEnvironment().getSettings();

    setDeviceAuthenticationURL(env.getDeviceAuthenticationUrl());
    setDeviceRegistrationURL(env.getDeviceRegistrationUrl());
    setRegistrationURL(env.getRegistrationUrl());
    setSystemType(env.getSystemType());

    // Old app ids go first so the later adds do not clash with existing names and app ids from an
    // earlier environment do not linger.
    removeExistingAppIds();

    add("appid_model", BString.make(env.getModelsyncAppId()), 1);
    add("appid_alarm", BString.make(env.getAlarmAckAppId()), 1);
  }

  private void removeExistingAppIds() {
    // Names are gathered before anything is removed so the property array is not changed while it
    // is being read.
    List<String> appIdList = Arrays.stream(getDynamicPropertiesArray())
      .filter(x -> x.getName().startsWith("appid_"))
      .map(y -> y.getName())
      .collect(Collectors.toList());

    for (String appId : appIdList) {
      remove(appId);
    }
  }

  /*+ ------------------------------------------------------------ END COMP -------------------------------------------------------+ */
}
