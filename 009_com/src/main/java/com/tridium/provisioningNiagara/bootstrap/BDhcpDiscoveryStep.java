/*
 * Discovers devices by reading DHCP leases from the local platform and passing them to the
 * inherited updateConnectionInfo, together with the devices being processed. doRun first checks
 * its step details. It then obtains a local daemon session under a privileged action and confirms
 * DHCP server support. Only after those checks does it fetch the leases. When the session is
 * missing or DHCP is unsupported, the step reports through logResult, completes as failed and
 * returns normally instead of throwing.
 */
package com.tridium.provisioningNiagara.bootstrap;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platform.tcpip.dhcpd.DhcpdLeaseSettings;
import com.tridium.platform.tcpip.dhcpd.DhcpdUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BNetworkStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This step discovers devices that send DHCP requests.  It operates by
 * reading the DHCP server's leases from the local platform and updating
 * the connection info of the devices from them.
 */
@NiagaraType
public class BDhcpDiscoveryStep
  extends BAbstractDiscoveryStep
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ///////////////////////////////////////////////////////////
  // Type Definition
  ///////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDhcpDiscoveryStep.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected void doRun(final BBatchJobService batchJobService,
                       final BNetworkStepDetails networkStepDetails,
                       final BDeviceNetwork deviceNetwork,
                       final BDevice[] devices,
                       final DeviceNetworkJobOp deviceNetworkJobOp)
    throws Exception
  {
    // The failure paths below report through both the details object and its log, so a missing one
    // cannot be reported there and is logged and thrown instead.
    if (networkStepDetails == null || networkStepDetails.log() == null)
    {
      IllegalArgumentException e = new IllegalArgumentException("Provided NetworkStepDetails is null or NetworkStepDetails log is null");
      LOGGER.log(Level.SEVERE, lexValue("unexpectedError"), e);
      throw e;
    }

    BDaemonSession session = getLocalSession();
    // A null session means the local platform could not be reached; the step is completed as
    // failed and doRun returns without an exception.
    if (session == null)
    {
      logResult(networkStepDetails::vaFailed,
                LOGGER::severe,
                "DhcpDiscoveryStep.unableToConnectToLocalPlatform");
      networkStepDetails.complete(BJobState.failed);
      return;
    }

    // Make sure DHCPD is supported.
    if (!DhcpdUtil.supportsDhcpd(session))
    {
      logResult(networkStepDetails::vaFailed,
                LOGGER::severe,
                "DhcpDiscoveryStep.dhcpdUnsupported");
      networkStepDetails.complete(BJobState.failed);
      return;
    }

    try
    {
      // The two true flags go straight to DhcpdUtil.getDhcpdLeases. The lambda tells
      // updateConnectionInfo how to wrap each lease as a DeviceInfo, so it reads hosts, ports and
      // station names without the DHCP types.
      List<DhcpdLeaseSettings> leases = DhcpdUtil.getDhcpdLeases(session, true, true);
      updateConnectionInfo(networkStepDetails, devices, leases, l -> new DhcpdLeaseSettingsDeviceInfo(l));
    }
    catch (Exception e)
    {
      // Any failure while fetching or applying leases is logged with its stack trace and rethrown
      // unchanged, so the step's outcome is left to the caller.
      LOGGER.log(Level.SEVERE, lexValue("unexpectedError"), e);
      throw e;
    }
  }

  public BDaemonSession getLocalSession()
  {
    // doPrivileged runs the session lookup with this class's own permissions rather than
    // intersecting them with every caller further up the stack.
    return AccessController.doPrivileged((PrivilegedAction<BDaemonSession>)LocalSessionUtil::getLocalSession);
  }
  private static final Logger LOGGER = Logger.getLogger(BDhcpDiscoveryStep.class.getName());
}
