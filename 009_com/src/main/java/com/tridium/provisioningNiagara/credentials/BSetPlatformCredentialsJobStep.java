package com.tridium.provisioningNiagara.credentials;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job step that gives each target's platform daemon the user and password the supervisor is to
 * connect with, then connects with them.
 */
@NiagaraType
public class BSetPlatformCredentialsJobStep
  extends BDeviceJobStep
{
  public static final Property newName = newProperty(0, "", null);
  public String getNewName() { return getString(newName); }
  public void setNewName(String v) { setString(newName, v, null); }

  public static final Property newPassword = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getNewPassword() { return (BPassword)get(newPassword); }
  public void setNewPassword(BPassword v) { set(newPassword, v, null); }

  public static final Property isFips = newProperty(0, false, null);
  public boolean getIsFips() { return getBoolean(isFips); }
  public void setIsFips(boolean v) { setBoolean(isFips, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetPlatformCredentialsJobStep.class);

  public BSetPlatformCredentialsJobStep() {}

  public BSetPlatformCredentialsJobStep(String newName, BPassword newPassword, boolean isFips)
  {
    setNewName(newName);
    setNewPassword(newPassword);
    setIsFips(isFips);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      // The session is opened first for its shared key, which the message uses for the new
      // password.
      BDaemonSession session = util.getDaemonSession();
      // This is sent over the session opened with the connection's old credentials.
      util.getDaemonResponse(new PlatformUserMessage(getNewName(), getNewPassword().getValue(), getIsFips(), session.getSharedSecretKey()));
      BPlatformConnection conn = (BPlatformConnection)device.getMixIn(BPlatformConnection.TYPE);
      // The stored credentials change only after the daemon send returned without an exception.
      conn.setCredentials(new BUsernameAndPassword(getNewName(), getNewPassword()));
      // connect again with the new credentials, so a bad change fails this step
      util.reset();
      // The session itself is not used; opening it is the check. An exception here fails the step
      // after the credentials have already changed on both ends.
      util.getDaemonSession();
      details.success();
    }
  }
}
