package com.tridium.provisioningNiagara.credentials;

import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * Job step that removes a user from each target station's user service.
 */
@NiagaraType
public class BRemoveStationUserStep
  extends BDeviceJobStep
{
  public static final Property username = newProperty(0, "", null);
  public String getUsername() { return getString(username); }
  public void setUsername(String v) { setString(username, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRemoveStationUserStep.class);

  public BRemoveStationUserStep() {}

  public BRemoveStationUserStep(String username)
  {
    setUsername(username);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // Closing the util at the end of the step releases the fox session it engaged.
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      BUserService users = (BUserService)BOrd.make("service:baja:UserService").get(util.getEngagedFoxSession());
      BUser user = users.getUser(getUsername());
      // A missing user is a failure, not a no-op, so running the step twice on a station fails the
      // second time.
      if (user == null)
        throw new BajaException(lexValue("notFound", getUsername()));
      // The user is removed by the name the service holds for it.
      users.remove(user.getName());
      details.success();
    }
  }

  @Override
  public String toString(Context cx)
  {
    return lexValue("display", getUsername());
  }
}
