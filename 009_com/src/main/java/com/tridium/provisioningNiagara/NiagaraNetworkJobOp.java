package com.tridium.provisioningNiagara;

import com.tridium.install.installable.BInstallable;
import com.tridium.nd.BNiagaraStation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.sys.Context;

/**
 * The operation of a NiagaraNetwork job: besides the failed stations it keeps the installables that
 * steps schedule per station (installed by the station installables step, which then tells each
 * installable's listener).
 */
public class NiagaraNetworkJobOp
  extends DeviceNetworkJobOp
{
  /**
   * Told when an installable scheduled with install() has been installed on its station.
   */
  public interface InstallListener
  {
    void installComplete(BDeviceStepDetails details, BInstallable installable, NiagaraNetworkJobOp op);
  }

  public NiagaraNetworkJobOp(Context cx)
  {
    super(cx);
  }

////////////////////////////////////////////////////////////////
// Station installables
////////////////////////////////////////////////////////////////

  /**
   * Schedules the installable for the station; the listener (may be null) is told when it is installed.
   */
  public void install(BNiagaraStation station, BInstallable installable, InstallListener listener)
  {
    // A station's installables keep the order they were scheduled in; one scheduled twice is
    // listed twice.
    installs.computeIfAbsent(station, s -> new ArrayList<>()).add(new Install(installable, listener));
  }

  public boolean hasStationInstallables(BNiagaraStation station)
  {
    // True once anything has been scheduled for the station.
    return installs.containsKey(station);
  }

  public BInstallable[] getStationInstallables(BNiagaraStation station)
  {
    List<Install> list = installs.get(station);
    // A station with nothing scheduled gives an empty array, never null.
    if (list == null) return new BInstallable[0];
    BInstallable[] result = new BInstallable[list.size()];
    for (int i = 0; i < result.length; i++) result[i] = list.get(i).installable;
    return result;
  }

  /**
   * Called when the station installables step has run on the station: tells the listeners.
   */
  public void stationInstallComplete(BDeviceStepDetails details)
  {
    // The step's device must be a BNiagaraStation, or the cast throws.
    List<Install> list = installs.get((BNiagaraStation)details.getDevice());
    if (list == null) return;
    // Listeners are told in scheduling order and null ones are skipped. A second call tells them
    // again.
    for (Install i : list)
      if (i.listener != null) i.listener.installComplete(details, i.installable, this);
  }

  private static final class Install
  {
    Install(BInstallable installable, InstallListener listener)
    {
      this.installable = installable;
      this.listener = listener;
    }

    final BInstallable installable;
    final InstallListener listener;
  }

  /**
   * Keyed by station, so lookups rely on the station's equality.
   */
  private final Map<BNiagaraStation, List<Install>> installs = new ConcurrentHashMap<>();
}
