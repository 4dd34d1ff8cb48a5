package com.tridium.nrio.job;

import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.messages.NrioMessage;
import com.tridium.nrio.messages.NrioMessageConst;

import java.nio.charset.StandardCharsets;

import javax.baja.driver.BDevice;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioUpgradeFirmwareJob sends each module of the network whose installed version is not its
 * available version that firmware, then reads back the version the module reports.
 */
@NiagaraType
public class BNrioUpgradeFirmwareJob
  extends BSimpleJob
  implements NrioMessageConst
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioUpgradeFirmwareJob.class);

  public BNrioUpgradeFirmwareJob() { network = null; }

  public BNrioUpgradeFirmwareJob(BNrioNetwork network) { this.network = network; }

  /** Fails when a module does not report its new version. */
  public void run(Context cx) throws Exception
  {
    BDevice[] devices = network.getDevices();
    int failed = 0;
    for (int i = 0; i < devices.length; ++i)
    {
      // Progress is set before each device, so with 4 devices it reads 0, 25, 50, 75; with none,
      // the loop never divides.
      progress(100 * i / devices.length);
      if (!(devices[i] instanceof BNrioDevice)) continue;
      BNrioDevice d = (BNrioDevice)devices[i];
      String v = d.getAvailableVersion();
      // Devices without an available version, or already on it, are skipped.
      if (v.isEmpty() || v.equals(d.getInstalledVersion())) continue;
      // The write's reply is not checked; success depends only on the version read back
      // afterwards.
      network.sendNrioMessage(new NrioMessage(d.getAddress(), WRITE_FIRMWARE, v.getBytes(StandardCharsets.US_ASCII)));
      d.readBuildInfo();
      if (v.equals(d.getInstalledVersion())) log().success(d.getName() + ": " + v);
      else { log().failed(d.getName() + ": still " + d.getInstalledVersion()); ++failed; }
    }
    // Every module is attempted before the job fails.
    if (failed > 0) throw new Exception(failed + " module(s) not upgraded");
  }

  private final BNrioNetwork network;
}
