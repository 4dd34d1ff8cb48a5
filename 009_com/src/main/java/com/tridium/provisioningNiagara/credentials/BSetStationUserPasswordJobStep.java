package com.tridium.provisioningNiagara.credentials;

import com.tridium.nd.BNiagaraStation;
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
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * Job step that changes a station user's password; an empty username means the user the
 * supervisor connects to the station as.
 */
@NiagaraType
public class BSetStationUserPasswordJobStep
  extends BDeviceJobStep
{
  public static final Property username = newProperty(0, "", null);
  public String getUsername() { return getString(username); }
  public void setUsername(String v) { setString(username, v, null); }

  public static final Property currentPassword = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getCurrentPassword() { return (BPassword)get(currentPassword); }
  public void setCurrentPassword(BPassword v) { set(currentPassword, v, null); }

  public static final Property newPassword = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getNewPassword() { return (BPassword)get(newPassword); }
  public void setNewPassword(BPassword v) { set(newPassword, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetStationUserPasswordJobStep.class);

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // The device must be a BNiagaraStation, or this cast throws.
    BNiagaraStation station = (BNiagaraStation)device;
    boolean connectionUser = getUsername().isEmpty();
    // The connection's username is read before connecting, so it names the user whose password the
    // supervisor itself relies on.
    String name = connectionUser ? station.getClientConnection().getCredentials().getUsername() : getUsername();
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      BUserService users = (BUserService)BOrd.make("service:baja:UserService").get(util.getEngagedFoxSession());
      BUser user = users.getUser(name);
      if (user == null)
        throw new BajaException(lexValue("notFound", name));
      BPasswordAuthenticator auth = (BPasswordAuthenticator)user.getAuthenticator();
      // The current password is checked against the user's own authenticator before anything is
      // replaced.
      if (!auth.validate(getCurrentPassword().getValue()))
        throw new BajaException(lexValue("badPassword", name));
      // If anything above throws, the stored connection credentials below are not touched.
      user.setAuthenticator(new BPasswordAuthenticator(getNewPassword()));
    }
    // the supervisor keeps connecting as this user, so it takes the new password too
    if (connectionUser)
      station.getClientConnection().getCredentials().setPassword(getNewPassword());
    details.success();
  }
}
