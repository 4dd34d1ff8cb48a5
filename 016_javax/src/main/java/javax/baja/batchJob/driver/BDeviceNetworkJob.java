package javax.baja.batchJob.driver;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BValueList;
import javax.baja.batchJob.BatchJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A batch job over the devices of a device network: the network's ord and the ids (as the
 * network's batch agent gives them) of the devices to process.
 */
@NiagaraType
@NiagaraProperty(name = "networkOrd", type = "BOrd", defaultValue = "BOrd.NULL", flags = Flags.READONLY)
@NiagaraProperty(name = "devicesToProcess", type = "BValueList", defaultValue = "BValueList.DEFAULT")
public class BDeviceNetworkJob
  extends BBatchJob
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  public static final Property networkOrd = newProperty(Flags.READONLY, BOrd.NULL, null);
  public BOrd getNetworkOrd() { return (BOrd)get(networkOrd); }
  public void setNetworkOrd(BOrd v) { set(networkOrd, v, null); }

  public static final Property devicesToProcess = newProperty(0, BValueList.DEFAULT, null);
  public BValueList getDevicesToProcess() { return (BValueList)get(devicesToProcess); }
  public void setDevicesToProcess(BValueList v) { set(devicesToProcess, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetworkJob.class);

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  public BDeviceNetworkJob() {}

  public BDeviceNetworkJob(BOrd networkOrd)
  {
    setNetworkOrd(networkOrd);
  }

  /** The network, resolved from its ord against the job. */
  public BDeviceNetwork getNetwork()
  {
    // A relative ord resolves against this job.
    return (BDeviceNetwork)getNetworkOrd().get(this);
  }

  /** The network's batch devices whose ids are in devicesToProcess, in the network's order. */
  public BDevice[] getDevices()
  {
    BDeviceNetwork nw = getNetwork();
    BNetworkBatchAgent agent = BNetworkBatchAgent.get(nw, null);
    List<BDevice> result = new ArrayList<>();
    try
    {
      // Devices keep the agent's order. An id with no matching device adds nothing.
      for (BDevice device : agent.listBatchDevices(nw))
        if (getDevicesToProcess().contains(agent.getBatchDeviceId(device))) result.add(device);
    }
    catch (RuntimeException e)
    {
      // Runtime exceptions pass through as they are; only checked ones are wrapped below.
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot list the devices of " + getNetworkOrd(), e);
    }
    return result.toArray(new BDevice[0]);
  }

  @Override
  public BatchJobOp makeOp(Context cx)
  {
    // Steps of this job get a DeviceNetworkJobOp, which records the devices that have failed.
    return new DeviceNetworkJobOp(cx);
  }
}
