package com.tridium.provisioningNiagara.credentials;

import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.sys.BajaException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * Job step that adds a user with a password to each target station's user service.
 */
@NiagaraType
public class BAddStationUserStep
  extends BDeviceJobStep
{
  public static final Property username = newProperty(0, "", null);
  public String getUsername() { return getString(username); }
  public void setUsername(String v) { setString(username, v, null); }

  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  public static final Property admin = newProperty(0, false, null);
  public boolean getAdmin() { return getBoolean(admin); }
  public void setAdmin(boolean v) { setBoolean(admin, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAddStationUserStep.class);

  public BAddStationUserStep() {}

  public BAddStationUserStep(String username, BPassword password, boolean admin)
  {
    setUsername(username);
    setPassword(password);
    setAdmin(admin);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // Closing the util at the end of the step releases the fox session it engaged.
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      // The user service is resolved through the engaged fox session, so the changes below are
      // made on the target station.
      BUserService users = (BUserService)BOrd.make("service:baja:UserService").get(util.getEngagedFoxSession());
      // An existing user is never overwritten; the step fails with an exception instead.
      if (users.getUser(getUsername()) != null)
        throw new BajaException(lexValue("exists", getUsername()));
      BUser user = new BUser();
      user.setAuthenticator(new BPasswordAuthenticator(getPassword()));
      // Without admin, the new user keeps whatever roles a new BUser has.
      if (getAdmin()) user.setRoles("admin");
      users.add(getUsername(), user);
      // Success is reported only after the add has returned.
      details.success();
    }
  }

  @Override
  public String toString(Context cx)
  {
    return lexValue("display", getUsername());
  }
}
