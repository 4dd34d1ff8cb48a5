package javax.baja.provisioningNiagara;

import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;

import javax.baja.agent.AgentList;
import javax.baja.batchJob.BValueList;
import javax.baja.batchJob.BatchJobOp;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceNetworkJob;
import javax.baja.batchJob.driver.BNetworkJobStage;
import javax.baja.batchJob.driver.BNetworkJobStep;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Network job that runs over the stations of the NiagaraNetwork found by service ord. It has an
 * initial stage that runs once and a forEachStation stage that runs per station.
 */
@NiagaraType
public class BNiagaraNetworkJob
  extends BDeviceNetworkJob
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraNetworkJob.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BNiagaraNetworkJob()
  {
    // The stages are not created here; the accessors create them on demand through initStages.
    super(NIAGARA_NETWORK_ORD);
  }

  /**
   * Convenience constructor to set just one station.
   */
  public BNiagaraNetworkJob(String stationName)
  {
    super(NIAGARA_NETWORK_ORD);

    // Processes only the one named station.
    setDevicesToProcess(BValueList.make(BString.make(stationName)));
  }

  /**
   * Convenience constructor to set an array of stations.
   */
  public BNiagaraNetworkJob(String[] stationNames)
  {
    super(NIAGARA_NETWORK_ORD);

    // Each name becomes one entry of the device list, in the same order; an empty array gives an
    // empty list.
    BString[] bs = new BString[stationNames.length];
    for(int i=0; i<bs.length; i++)  bs[i] = BString.make(stationNames[i]);
    BValueList vl = BValueList.make(bs);
    setDevicesToProcess(vl);
  }

////////////////////////////////////////////////////////////////
// Job
////////////////////////////////////////////////////////////////

  public BatchJobOp makeOp(Context cx)
  {
    // BForEachStationStage casts the op to NiagaraNetworkJobOp, so this must return that type.
    return new NiagaraNetworkJobOp(cx);
  }

////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  /**
   * Convenience reference to the "initial" stage.
   */
  public BNetworkJobStage getInitialStage()
  {
    // Makes sure both stages exist before they are looked up by name.
    initStages();
    return (BNetworkJobStage)getStage("initial");
  }


  /**
   * Convenience reference to the "forEachStation" stage.
   */
  public BForEachStationStage getForEachStationStage()
  {
    initStages();
    // This name must match the one passed to the BForEachStationStage constructor.
    return (BForEachStationStage)getStage("forEachStation");
  }
  /**
   * Add a step to the initial stage of this job to be run once
   */
  public void addStep(BNetworkJobStep step) { getInitialStage().addStep(step); }

////////////////////////////////////////////////////////////////
// Convenience
////////////////////////////////////////////////////////////////

  /**
   * Add a step that will be run on each of the stations selected.
   */
  public void addStep(BDeviceJobStep step) { getForEachStationStage().addStep(step); }

  /**
   * Get the job state for the specified station.
   */
  public BJobState getStationState(String stationName)
  {
    return getForEachStationStage().getDeviceState(BString.make(stationName));
  }

  /**
   * Set the state for the specified station.
   */
  public void setStationState(String stationName, BJobState value)
  {
    getForEachStationStage().setDeviceState(BString.make(stationName), value);
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  protected void initStages()
  {
    // Both stages are added together, so checking for the initial stage alone is enough to avoid
    // adding them twice.
    if (getStage("initial") == null)
    {
      addStage(new BNetworkJobStage("initial"));
      addStage(new BForEachStationStage());
    }
  }

////////////////////////////////////////////////////////////////
// Agents
////////////////////////////////////////////////////////////////

  public AgentList getAgents(Context cx)
  {
    AgentList result = super.getAgents(cx);
    // Hides the generic device network job views for this job type.
    result.remove("batchJob:DeviceNetworkJobView");
    result.remove("batchJob:DeviceNetworkUxJobView");
    return result;
  }

////////////////////////////////////////////////////////////////
// Ords
////////////////////////////////////////////////////////////////

  private static final BOrd NIAGARA_NETWORK_ORD = BOrd.make("service:niagaraDriver:NiagaraNetwork");
}
