/*
 * A singleton agent on device network types that tells batch jobs which devices of a network take
 * part and how each one is identified. A device's batch id is its slot name as a BString. The two
 * getBatchDevice lookups turn such an id back into a device. One runs a BQL query on the network.
 * The other scans listBatchDevices of a network found through a service ord.
 */
package javax.baja.batchJob.driver;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.BIAgent;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
  agent = @AgentOn( types = { "driver:DeviceNetwork" } )
)
@NiagaraSingleton
public class BNetworkBatchAgent
  extends BSingleton
  implements BIAgent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////
  
  public static final BNetworkBatchAgent INSTANCE = new BNetworkBatchAgent();
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BNetworkBatchAgent.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public static BNetworkBatchAgent get(BDeviceNetwork nw, Context cx)
  {
    // Filters the agents on this network instance to this type, then returns the instance of the
    // default match.
    return (BNetworkBatchAgent)nw.getAgents(cx).filter(AgentFilter.is(TYPE)).getDefault().getInstance();
  }
  
  public static BNetworkBatchAgent get(BDevice device)
  {
    // Resolves the agent by the device's network type, so it needs no network instance or context.
    return get(device.getNetworkType());
  }
  
  public static BNetworkBatchAgent get(Type nwType)
  {
    // Looks the agent up in the type registry for the given network type.
    return (BNetworkBatchAgent)Sys.getRegistry()
      .getAgents(nwType.getTypeInfo()).filter(AgentFilter.is(TYPE))
      .getDefault().getInstance();
  }
  
  public BDevice[] listBatchDevices(BDeviceNetwork nw)
    throws Exception
  {
    // By default every device in the network is listed, just as isBatchDevice accepts every
    // device.
    return nw.getDevices();
  }
  
  public boolean isBatchDevice(BDevice device)
  {
    return true;
  }
  
  public BSimple getBatchDeviceId(BDevice device)
  {
    // For example, a device named Ahu1 gets the id "Ahu1". The getBatchDevice lookups match on
    // this same name.
    return BString.make(device.getName());
  }
  
  public BDeviceNetwork getDeviceNetwork(BDevice device) { return device.getNetwork(); }
  
  public BDevice getBatchDevice(BDeviceNetwork nw, BSimple id)
  {
    // Only a valid slot name can match a device name; this also keeps the id from altering the query
    if (!SlotPath.isValidName(id.toString()))
    {
      return null;
    }
    // Selects the slot path of devices of the network's device type whose name equals the id. The
    // query is resolved relative to the network.
    BITable<?> table = (BITable<?>) BOrd.make(
      "bql:select slotPath from " +
      nw.getDeviceType().toString() +
      " where name ='" + id.toString() + '\''
    ).get(nw);
    try (TableCursor<? extends BIObject> c = table.cursor())
    {
      // Only the first row is used, and no match returns null. Its first column is a slot path,
      // made into an ord and resolved against the network.
      return (c.next()) ? (BDevice) BOrd.make(c.cell(table.getColumns().get(0)).toString()).get(nw)
        : null;
    }
  }
  
  public BDevice getBatchDevice(BObject parent, TypeInfo networkType, BSimple id)
  {
    try
    {
      // Any exception here, such as a failed ord resolution or cast, is swallowed, and the method
      // returns null.
      BDeviceNetwork nw = (BDeviceNetwork)BOrd.make("service:" + networkType.toString()).get(parent);
      BDevice[] devices = listBatchDevices(nw);
      if (devices.length == 0)
      {
        return null;
      }
      for (BDevice device: devices)
      {
       // Compares the device name with id.toString(), which matches the name-based id from
       // getBatchDeviceId.
       if (device.getName().equals(id.toString()))
       {
         return device;
       }
     }
    }
    catch (Exception swallow) {}
  
    return null;
  }
}
