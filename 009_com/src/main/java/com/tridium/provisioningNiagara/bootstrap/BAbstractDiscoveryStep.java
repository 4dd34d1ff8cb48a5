package com.tridium.provisioningNiagara.bootstrap;

import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.BPlatformConnection;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.baja.batchJob.driver.BNetworkJobStep;
import javax.baja.batchJob.driver.BNetworkStepDetails;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A network step that finds devices and brings the connection settings of the job's stations up
 * to date: a station is matched to what was found by the host id of its bootstrap extension.
 */
@NiagaraType
public abstract class BAbstractDiscoveryStep
  extends BNetworkJobStep
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractDiscoveryStep.class);

  /** A log of the step's details that takes a lexicon key and its arguments. */
  @FunctionalInterface
  protected interface DetailsLog
  {
    void log(String key, Object... args);
  }

  /**
   * Writes the lexicon key with its arguments to the details and its text to the logger.
   */
  protected void logResult(DetailsLog details, Consumer<String> logger, String key, Object... args)
  {
    details.log(key, args);
    // The same key and arguments go to both the details and the logger, so both show the same
    // text.
    logger.accept(lex.getText(key, args));
  }

  protected String lexValue(String key)
  {
    return lex.getText(key);
  }

  /**
   * For each station of the job whose bootstrap extension names the host id of a found device,
   * points the station's address and platform connection at the device. Returns how many stations
   * were updated.
   */
  protected <T> int updateConnectionInfo(BNetworkStepDetails details, BDevice[] devices, List<T> found, Function<T, DeviceInfo> toInfo)
  {
    int n = 0;
    // Each found entry is tested against every station, so one host id can update several
    // stations. The count is of station updates, not of devices found.
    for (T f : found)
    {
      DeviceInfo info = toInfo.apply(f);
      for (BDevice d : devices)
      {
        // Devices that are not stations are skipped.
        if (!(d instanceof BNiagaraStation)) continue;
        BNiagaraStation station = (BNiagaraStation)d;
        BDeviceBootstrapExt ext = (BDeviceBootstrapExt)station.getMixIn(BDeviceBootstrapExt.TYPE);
        // A station without a bootstrap extension never matches, and neither does a found entry
        // with no host id.
        if (ext == null || info.getHostId() == null || !info.getHostId().equals(ext.getTargetHostId())) continue;

        station.setAddress(BOrd.make("ip:" + info.getHostName()));
        BPlatformConnection conn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
        if (conn != null)
        {
          // A null port or security value leaves the connection's current setting in place.
          if (info.getPlatformPort() != null) conn.setPort(info.getPlatformPort());
          if (info.getUsePlatforms() != null) conn.setSecure(info.getUsePlatforms());
        }
        details.message("provisioningNiagara", "AbstractDiscoveryStep.deviceUpdated",
          new Object[] { station.getName(), info.getHostName(), info.getHostId() });
        n++;
      }
    }
    return n;
  }

  protected static final Lexicon lex = Lexicon.make("provisioningNiagara");
}
