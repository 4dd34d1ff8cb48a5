package com.tridium.provisioningNiagara.tls;

import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.message.UpdateStationTlsVersionMessage;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job step that has each target's platform daemon set the lowest TLS version its station accepts.
 */
@NiagaraType
public class BSetTlsLevelJobStep
  extends BDeviceJobStep
{
  /**
   * A new step defaults to TLS 1.3.
   */
  public static final Property tlsLevel = newProperty(0, BSslTlsEnum.tlsv1_3, null);
  public BSslTlsEnum getTlsLevel() { return (BSslTlsEnum)get(tlsLevel); }
  public void setTlsLevel(BSslTlsEnum v) { set(tlsLevel, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetTlsLevelJobStep.class);

  public BSetTlsLevelJobStep() {}

  public BSetTlsLevelJobStep(BSslTlsEnum tlsLevel)
  {
    setTlsLevel(tlsLevel);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      // The daemon gets the enum's tag, not its ordinal. The device must be a BNiagaraStation.
      util.getDaemonResponse(new UpdateStationTlsVersionMessage(((BNiagaraStation)device).getStationName(), getTlsLevel().getTag()));
      // Success is marked only after the daemon answered; a failing request throws past it.
      details.success();
    }
  }

  @Override
  public String toString(Context cx)
  {
    // Shown by the same tag that is sent.
    return lexValue("display", getTlsLevel().getTag());
  }
}
