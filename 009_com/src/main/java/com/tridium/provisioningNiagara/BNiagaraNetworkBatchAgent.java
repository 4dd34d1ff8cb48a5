/*
 * Lets the batch job framework treat Niagara stations as batch devices, with a station's station
 * name as its id. Both listing and lookup build a BQL query over the network that ORs the
 * `enabled` flag of every concrete provisioning station extension type, then resolve each returned
 * slot path to a station. Those extension types are read from the registry on first use and kept
 * in a shared static field. A box RPC uses the singleton to return the names of the listed
 * stations that the caller may read.
 */
package com.tridium.provisioningNiagara;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.batchJob.driver.BNetworkBatchAgent;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.PermissionException;
import javax.baja.space.BSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent=@AgentOn(types={"niagaraDriver:NiagaraNetwork"}))
@NiagaraSingleton
public class BNiagaraNetworkBatchAgent
    extends BNetworkBatchAgent
{
  // Shared instance; the static RPC method calls `listBatchDevices` through it.
  public static final BNiagaraNetworkBatchAgent INSTANCE = new BNiagaraNetworkBatchAgent();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraNetworkBatchAgent.class);

  @Override
  public BSimple getBatchDeviceId(BDevice device)
  {
    // The id is the station name; getBatchDevice finds the station again by comparing this text
    // with each matching station's station name.
    return BString.make(((BNiagaraStation) device).getStationName());
  }

  @Override
  public BDevice getBatchDevice(BDeviceNetwork nw, BSimple deviceId)
  {
    // Other network kinds cannot hold Niagara stations, so they are answered with null rather than
    // cast.
    if (!(nw instanceof BNiagaraNetwork)) { return null; }
    if (EXT_TYPES == null)
    {
      EXT_TYPES = Sys.getRegistry().getConcreteTypes(BProvisioningStationExt.TYPE.getTypeInfo());
    }
    String deviceName = deviceId.toString();
    // For types X and Y from module m, the clause built below reads `where ( m_X.enabled or
    // m_Y.enabled )`.
    StringBuilder bql = new StringBuilder("bql:select slotPath, name from niagaraDriver:NiagaraStation stop where ( ");
    for (int i = 0; i < EXT_TYPES.length; i++)
    {
      if (i > 0) { bql.append("or "); }
      bql.append(EXT_TYPES[i].getModuleName()).append('_');
      bql.append(EXT_TYPES[i].getTypeName()).append(".enabled ");
    }
    bql.append(')');

    BITable<?> table = (BITable<?>) BOrd.make(bql.toString()).get(nw);
    try (TableCursor<?> c = table.cursor())
    {
      Column slotPathCol = table.getColumns().get(0);
      Column nameCol = table.getColumns().get(1);
      while (c.next())
      {
        // The first row whose station name matches is returned; null when none does.
        String stationPath = c.cell(slotPathCol).toString();
        // Each candidate is resolved from the network so its station name can be compared with the
        // id text.
        BNiagaraStation station = (BNiagaraStation) BOrd.make(stationPath).get(nw);
        if (deviceName.equals(station.getStationName()))
        {
          return station;
        }
      }
      return null;
    }
  }

  @Override
  public BDeviceNetwork getDeviceNetwork(BDevice device)
  {
    return ((BNiagaraStation) device).getNiagaraNetwork();
  }

  @Override
  public BDevice[] listBatchDevices(BDeviceNetwork nw)
  {
    List<BNiagaraStation> result = new ArrayList<>();
    try
    {
      // Leases the network one level deep before it is queried.
      nw.lease(1);
      BSpace space = BOrd.toSpace(nw);
      if (EXT_TYPES == null)
      {
        EXT_TYPES = Sys.getRegistry().getConcreteTypes(BProvisioningStationExt.TYPE.getTypeInfo());
      }
      // Unlike the lookup query, the `where` keyword is added only for the first type, so with no
      // types every station under the network is selected.
      StringBuilder bql = new StringBuilder("bql:select slotPath from niagaraDriver:NiagaraStation stop ");
      for (int i = 0; i < EXT_TYPES.length; i++)
      {
        if (i == 0)
        {
          bql.append("where ");
        }
        else
        {
          bql.append("or ");
        }
        bql.append(EXT_TYPES[i].getModuleName()).append('_');
        bql.append(EXT_TYPES[i].getTypeName()).append(".enabled ");
      }

      BITable<?> table = (BITable<?>) BOrd.make(bql.toString()).get(nw);
      Column slotPathCol = table.getColumns().get(0);
      // A station path can come back in more than one row, so `usedPaths` keeps each station once,
      // in first-seen order.
      Set<String> usedPaths = new HashSet<>();
      try (TableCursor<?> c = table.cursor())
      {
        while (c.next())
        {
          String stationPath = c.cell(slotPathCol).toString();
          if (!usedPaths.contains(stationPath))
          {
            BNiagaraStation station = (BNiagaraStation) BOrd.make(stationPath).get(space);
            usedPaths.add(stationPath);
            result.add(station);
          }
        }
      }

    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Cannot list devices", e);
    }
    // Any failure is only logged, so callers get the stations gathered up to that point, possibly
    // none.
    return result.toArray(new BNiagaraStation[0]);
  }

  @Override
  public boolean isBatchDevice(BDevice device)
  {
    if (!(device instanceof BNiagaraStation)) { return false; }
    // This query searches below the given station for the `ProvisioningStationExt` type itself and
    // needs just one enabled row.
    BITable<?> table = (BITable<?>) BOrd.make(
        "bql:select slotPath from provisioningNiagara:ProvisioningStationExt stop where enabled"
    ).get(device);
    return table.cursor().next();
  }

  @NiagaraRpc(permissions="unrestricted", transports = {@Transport(type = TransportType.box)})
  public static List<String> listNiagaraNetworkBatchDeviceNames(String nwOrd, Context cx)
  {
    // The ord is resolved with the caller's context, and operator read on the network is required
    // before anything is listed.
    BDeviceNetwork nw = (BDeviceNetwork) BOrd.make(nwOrd).get(null, cx);
    if (!nw.getPermissions(cx).hasOperatorRead())
    {
      throw new PermissionException("Insufficient privileges to Device Network");
    }

    // Each station is then checked again against the caller's permissions. Component names are
    // returned, not the station names used as batch ids.
    List<BDevice> devices = Arrays.asList(INSTANCE.listBatchDevices(nw));
    return devices.stream()
        .filter(device -> device.getPermissions(cx).hasOperatorRead())
        .map(BComplex::getName)
        .collect(Collectors.toList());
  }

  // Filled on first use by `getBatchDevice` or `listBatchDevices` and reused afterwards by both.
  private static TypeInfo[] EXT_TYPES = null;

  private static final Logger logger = Logger.getLogger("provisioningNiagara");
}
