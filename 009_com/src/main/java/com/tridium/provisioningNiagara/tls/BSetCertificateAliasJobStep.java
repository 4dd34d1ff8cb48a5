package com.tridium.provisioningNiagara.tls;

import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.message.UpdateStationCertAliasMessage;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job step that has each target's platform daemon set the certificate alias its station serves
 * TLS with.
 */
@NiagaraType
public class BSetCertificateAliasJobStep
  extends BDeviceJobStep
{
  public static final Property certAliasAndPassword = newProperty(0, new BCertificateAliasAndPassword(), null);
  public BCertificateAliasAndPassword getCertAliasAndPassword() { return (BCertificateAliasAndPassword)get(certAliasAndPassword); }
  public void setCertAliasAndPassword(BCertificateAliasAndPassword v) { set(certAliasAndPassword, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetCertificateAliasJobStep.class);

  public BSetCertificateAliasJobStep() {}

  public BSetCertificateAliasJobStep(String alias, BPassword password)
  {
    // A null password is kept as BPassword.DEFAULT, so the property never holds null.
    setCertAliasAndPassword(new BCertificateAliasAndPassword(alias, password == null ? BPassword.DEFAULT : password));
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // The connection is closed even when the daemon request throws; the exception then leaves the
    // step without success.
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      // Only the alias is sent; the password in the property never goes into the message. The
      // device must be a BNiagaraStation.
      util.getDaemonResponse(new UpdateStationCertAliasMessage(((BNiagaraStation)device).getStationName(), getCertAliasAndPassword().getAlias()));
      // Success is marked only after the daemon answered.
      details.success();
    }
  }

  @Override
  public String toString(Context cx)
  {
    // The step shows the alias alone, never the password.
    return lexValue("display", getCertAliasAndPassword().getAlias());
  }
}
