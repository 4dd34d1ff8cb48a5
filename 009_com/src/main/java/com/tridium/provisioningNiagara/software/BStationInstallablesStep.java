/*
 * Adds the installables that the NiagaraNetworkJobOp holds for one station to that station's
 * install scenario, then reports completion of the step back to the op.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.batchJob.driver.BIPrivilegedDeviceJobStep;
import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The deviceJobStep for calculating station installables update.
 */
@NiagaraType
@SuppressWarnings( "unchecked" )
public class BStationInstallablesStep
  extends BAbstractSoftwareStep
  implements BIPrivilegedDeviceJobStep
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BStationInstallablesStep.class);

////////////////////////////////////////////////////////////////
// BAbstractSoftwareJobStep
////////////////////////////////////////////////////////////////

  @Override
  public InstallScenario updateInstallScenario( BDeviceStepDetails details, DaemonSessionTaskListener listener, InstallScenario scenario, NiagaraNetworkJobOp op )
    throws Exception
  {
    // The device is cast to BNiagaraStation, so this step assumes it runs against a Niagara
    // station.
    BInstallable[] stationInstallables = op.getStationInstallables( (BNiagaraStation)details.getDevice() );
    // With nothing to add, the incoming scenario is returned as is.
    if( stationInstallables.length == 0 )
    {
      return scenario;
    }

    // Copied into an ArrayList because Arrays.asList is fixed-size; the station items go after the
    // existing ones, so 3 plus 2 gives 5, and duplicates are not removed.
    List<BInstallable> installables = new ArrayList<BInstallable>( Arrays.asList( scenario.getToInstall() ) );
    Collections.addAll( installables, stationInstallables );

    // All other parts of the scenario carry over unchanged, but the registry is always the local
    // instance.
    return new InstallScenario( scenario.getTargetPlatform(), listener, scenario.getModulesToUninstall(), scenario.getUnmetDependencies(), installables.toArray(
      new BInstallable[0] ), LocalInstallableRegistry.getInstance(), scenario.getCertValidator() );

  }

  /**
   * Runs the superclass handling first and then notifies the op, which must be a
   * NiagaraNetworkJobOp for the cast to succeed.
   */
  @Override
  public void deviceJobStepComplete( BDeviceStepDetails details, DeviceNetworkJobOp op )
  {
    super.deviceJobStepComplete( details, op );
    ((NiagaraNetworkJobOp)op).stationInstallComplete( details );
  }

}
