package com.tridium.provisioningNiagara.systempassphrase;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.EncryptableXmlResponseMessage;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job step that changes the system passphrase on each target's platform daemon; the daemon checks
 * the old passphrase first.
 */
@NiagaraType
public class BSetSystemPassphraseJobStep
  extends BDeviceJobStep
{
  /**
   * The old passphrase is sent so the daemon can check it before changing anything.
   */
  public static final Property oldPassword = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getOldPassword() { return (BPassword)get(oldPassword); }
  public void setOldPassword(BPassword v) { set(oldPassword, v, null); }

  public static final Property newPassword = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getNewPassword() { return (BPassword)get(newPassword); }
  public void setNewPassword(BPassword v) { set(newPassword, v, null); }

  public static final Property isFips = newProperty(0, false, null);
  public boolean getIsFips() { return getBoolean(isFips); }
  public void setIsFips(boolean v) { setBoolean(isFips, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetSystemPassphraseJobStep.class);

  public BSetSystemPassphraseJobStep() {}

  public BSetSystemPassphraseJobStep(BPassword oldPassword, BPassword newPassword, boolean isFips)
  {
    setOldPassword(oldPassword);
    setNewPassword(newPassword);
    setIsFips(isFips);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // try-with-resources closes the connection util whether the daemon call succeeds or throws.
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      BDaemonSession session = util.getDaemonSession();
      EncryptableXmlResponseMessage msg = new EncryptableXmlResponseMessage()
      {
        @Override
        public String getMessageString()
        {
          // Both passphrases go through prepareMessage with the shared key, and the key's name is
          // sent so the daemon knows which key to use.
          return "systemPassword?action=set&old=" + prepareMessage(getOldPassword().getValue()) +
            "&new=" + prepareMessage(getNewPassword().getValue()) + "&fips=" + getIsFips() +
            "&sharedKeyName=" + sharedSecretKey.getName();
        }

        @Override
        public boolean isStateChangeMessage() { return true; }
      };
      // The key must be set before sending, because getMessageString reads it to prepare the
      // passphrases and to name the key.
      msg.setSharedKey(session.getSharedSecretKey());
      util.getDaemonResponse(msg);
      // Reached only when getDaemonResponse returns without throwing.
      details.success();
    }
  }
}
