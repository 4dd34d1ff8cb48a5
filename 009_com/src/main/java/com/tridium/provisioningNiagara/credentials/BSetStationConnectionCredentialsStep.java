package com.tridium.provisioningNiagara.credentials;

import com.tridium.nd.BNiagaraStation;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job step that sets the credentials the supervisor uses for its fox connection to each target
 * station.
 */
@NiagaraType
public class BSetStationConnectionCredentialsStep
  extends BDeviceJobStep
{
  public static final Property username = newProperty(0, "", null);
  public String getUsername() { return getString(username); }
  public void setUsername(String v) { setString(username, v, null); }

  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetStationConnectionCredentialsStep.class);

  public BSetStationConnectionCredentialsStep() {}

  public BSetStationConnectionCredentialsStep(String username, BPassword password)
  {
    setUsername(username);
    setPassword(password);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // Only the stored credentials change; nothing is sent to the station, so a wrong pair shows up
    // only on a later connection. The device must be a BNiagaraStation.
    BNiagaraStation station = (BNiagaraStation)device;
    // This replaces both the username and the password the connection uses.
    station.getClientConnection().setCredentials(new BUsernameAndPassword(getUsername(), getPassword()));
    details.success();
  }

  @Override
  public String toString(Context cx)
  {
    return lexValue("display", getUsername());
  }
}
