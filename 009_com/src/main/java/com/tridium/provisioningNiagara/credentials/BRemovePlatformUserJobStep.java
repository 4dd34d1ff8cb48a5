package com.tridium.provisioningNiagara.credentials;

import com.tridium.nre.auth.UserAccount;
import com.tridium.platform.daemon.message.DeleteUserMessage;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job step that deletes a platform user on each target's platform daemon.
 */
@NiagaraType
public class BRemovePlatformUserJobStep
  extends BDeviceJobStep
{
  public static final Property username = newProperty(0, "", null);
  public String getUsername() { return getString(username); }
  public void setUsername(String v) { setString(username, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRemovePlatformUserJobStep.class);

  public BRemovePlatformUserJobStep() {}

  public BRemovePlatformUserJobStep(String username)
  {
    setUsername(username);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // The daemon send throws when the station has no platform connection, which fails the step.
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      // Only the username is filled in the account; the other fields are null. The reply is not
      // inspected, so the step reports success unless the send throws.
      util.getDaemonResponse(new DeleteUserMessage(new UserAccount(getUsername(), null, null, null)));
      details.success();
    }
  }
}
