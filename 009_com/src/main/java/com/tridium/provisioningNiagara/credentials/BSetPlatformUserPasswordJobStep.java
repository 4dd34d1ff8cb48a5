package com.tridium.provisioningNiagara.credentials;

import com.tridium.nre.auth.UserAccount;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.CheckUserMessage;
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
 * Job step that changes a platform user's password on each target's platform daemon, after the
 * daemon has checked the user's current password.
 */
@NiagaraType
public class BSetPlatformUserPasswordJobStep
  extends BDeviceJobStep
{
  public static final Property currentUsername = newProperty(0, "", null);
  public String getCurrentUsername() { return getString(currentUsername); }
  public void setCurrentUsername(String v) { setString(currentUsername, v, null); }

  public static final Property currentPassword = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getCurrentPassword() { return (BPassword)get(currentPassword); }
  public void setCurrentPassword(BPassword v) { set(currentPassword, v, null); }

  public static final Property newPassword = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getNewPassword() { return (BPassword)get(newPassword); }
  public void setNewPassword(BPassword v) { set(newPassword, v, null); }

  public static final Property isFips = newProperty(0, false, null);
  public boolean getIsFips() { return getBoolean(isFips); }
  public void setIsFips(boolean v) { setBoolean(isFips, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetPlatformUserPasswordJobStep.class);

  public BSetPlatformUserPasswordJobStep() {}

  public BSetPlatformUserPasswordJobStep(String currentUsername, BPassword currentPassword, BPassword newPassword, boolean isFips)
  {
    setCurrentUsername(currentUsername);
    setCurrentPassword(currentPassword);
    setNewPassword(newPassword);
    setIsFips(isFips);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      // The session supplies the shared key that both messages below use.
      BDaemonSession session = util.getDaemonSession();
      // The check is sent before the change, so the new password is sent only if the check does
      // not throw.
      util.getDaemonResponse(new CheckUserMessage(
        new UserAccount(getCurrentUsername(), null, null, getCurrentPassword().getValue()), session.getSharedSecretKey()));
      util.getDaemonResponse(new PlatformUserMessage(getCurrentUsername(), getNewPassword().getValue(), getIsFips(), session.getSharedSecretKey()));

      // when the supervisor connects as this user, it takes the new password too
      BPlatformConnection conn = (BPlatformConnection)device.getMixIn(BPlatformConnection.TYPE);
      // Stored credentials for any other user are left as they are. The name comparison is
      // case-sensitive.
      if (conn != null && conn.getCredentials().getUsername().equals(getCurrentUsername()))
      {
        conn.setCredentials(new BUsernameAndPassword(getCurrentUsername(), getNewPassword()));
        // This drops the session opened with the old password, so the next use connects with the
        // new one.
        util.reset();
      }
      details.success();
    }
  }
}
