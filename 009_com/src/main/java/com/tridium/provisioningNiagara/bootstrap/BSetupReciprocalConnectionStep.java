package com.tridium.provisioningNiagara.bootstrap;

import com.tridium.data.BDataRow;
import com.tridium.fox.session.Fox;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nre.util.IPAddressUtil;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.sys.NreLib;

import java.net.InetAddress;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.collection.BITable;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BIUserCredentials;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BSetupReciprocalConnectionStep finds an existing niagaraDriver:NiagaraStation proxy
 * under a niagaraDriver:NiagaraNetwork that matches the host station name and enables it.
 * If the proxy is not found, it auto-creates one under an available niagaraDriver:NiagaraNetwork.
 * Once created or found, the credentials and host address are set on the proxy in order to
 * establish a reciprocal connection from the host station to the target station.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "username",
    type = "String",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "password",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT"
  ),
  @NiagaraProperty(
    name = "address",
    type = "BOrd",
    defaultValue = "BOrd.NULL"
  )
})
public class BSetupReciprocalConnectionStep
  extends BDeviceJobStep
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "username"

  public static final Property username = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code username} property.
   * @see #setUsername
   */
  public String getUsername() { return getString(username); }

  /**
   * Set the {@code username} property.
   * @see #getUsername
   */
  public void setUsername(String v) { setString(username, v, null); }

  //endregion Property "username"

  //region Property "password"

  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Get the {@code password} property.
   * @see #setPassword
   */
  public BPassword getPassword() { return (BPassword)get(password); }

  /**
   * Set the {@code password} property.
   * @see #getPassword
   */
  public void setPassword(BPassword v) { set(password, v, null); }

  //endregion Property "password"

  //region Property "address"

  public static final Property address = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code address} property.
   * @see #setAddress
   */
  public BOrd getAddress() { return (BOrd)get(address); }

  /**
   * Set the {@code address} property.
   * @see #getAddress
   */
  public void setAddress(BOrd v) { set(address, v, null); }

  //endregion Property "address"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetupReciprocalConnectionStep.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  ///////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////
  private static final Logger logger = Logger.getLogger("provisioningNiagara");

  ///////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////
  public BSetupReciprocalConnectionStep()
  {
  }

  public BSetupReciprocalConnectionStep(String username,
                                        BPassword password,
                                        BOrd ord)
  {
    setUsername(username);
    setPassword(password);
    setAddress(ord);
  }

  ///////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////
  @Override
  protected void doRun(BBatchJobService svc,
                       BDeviceStepDetails details,
                       BDevice device,
                       DeviceNetworkJobOp op)
    throws Exception
  {
    logger.finest("Entering doRun()");
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      logger.fine(() -> String.format("Updating reciprocal connection for station %s", device.getName()));

      // Get the remote station where the reciprocal connection will be established using an ord
      BFoxSession session = util.getEngagedFoxSession();
      // Resolves the remote station's root component over the engaged fox session, so the lookups
      // that follow run on the target station rather than locally.
      BOrd ord = BOrd.make("station:|slot:/");
      BStation remoteStation = (BStation) ord.get(session);
      // The local station name is the name the reciprocal proxy must carry on the remote side.
      String thisStationName = Sys.getStation().getStationName();

      List<BNiagaraNetwork> networks = getNiagaraNetworks(remoteStation);
      // With no NiagaraNetwork on the remote station there is nowhere to add a proxy, so the step
      // fails instead of creating one.
      if (networks.size() == 0)
      {
        logger.warning(lexValue("noNiagaraNetworks"));
        details.vaFailed(lexKey("noNiagaraNetworks"));
        details.complete(BJobState.failed);
      }
      else
      {
        // search for the matching station
        BNiagaraStation station = findReciprocalStation(thisStationName, networks);

        // create a Niagara station if not found
        if (station == null)
        {
          station = createReciprocalStation(details, thisStationName, networks);
        }

        // update the existing or created station
        updateReciprocalStation(station, session);
      }
    }
    catch (Exception e)
    {
      logger.log(Level.WARNING, lexValue("unexpectedError"), e);
      throw e;
    }
  }

  private BNiagaraStation createReciprocalStation(BDeviceStepDetails details,
                                                  String stationName,
                                                  List<BNiagaraNetwork> niagaraNetworks)
  {
    // get the first bnetwork from the list
    BNiagaraNetwork niagaraNetwork = niagaraNetworks.get(0);
    // The network is leased before add and get, so its child devices are loaded on the remote
    // proxy.
    niagaraNetwork.lease();
    BNiagaraStation station = new BNiagaraStation();
    // Add throws if the name already exists, which findReciprocalStation has ruled out for the
    // networks searched. The proxy is re-read by name, so later updates act on the mounted
    // instance.
    niagaraNetwork.add(stationName, station);

    // reference back to the dynamically added station
    station = (BNiagaraStation) niagaraNetwork.get(stationName);
    // Falls back to the slot name when no display name is available.
    String networkName = niagaraNetwork.getDisplayName(null) == null ? niagaraNetwork.getName() : niagaraNetwork.getDisplayName(null);
    logger.info(lexValue("createdReciprocalStation", stationName, networkName));
    details.vaMessage(lexKey("createdReciprocalStation"), stationName, networkName);
    // returns the driver station
    return station;
  }

  private void updateReciprocalStation(BNiagaraStation niagaraStation,
                                       BFoxSession session)
  {
    // unbind password so it can be set in the updated credentials
    BPassword boundPassword = getPassword();
    // The stored password is decoded under doPrivileged and wrapped in a new BPassword, so the
    // remote proxy receives a usable credential rather than this step's bound value.
    BPassword unboundPassword = BPassword.make(AccessController.doPrivileged((PrivilegedAction<String>) boundPassword::getValue));
    BIUserCredentials credentials = new BUsernameAndPassword(getUsername(), unboundPassword);

    // Lease depth 2 loads the proxy's clientConnection child before its credentials and port are
    // set.
    niagaraStation.lease(2);
    niagaraStation.getClientConnection().setCredentials(credentials);

    // enable the driver station
    niagaraStation.setEnabled(true);

    // set the port and useFoxs based on whether foxs is enabled on this station
    BFoxService foxService = (BFoxService) Sys.getService(BFoxService.TYPE);
    // The remote proxy connects back to this station, so the port and the foxs flag come from this
    // station's FoxService. For example, with foxs enabled it uses the foxs binding port.
    if (foxService.getFoxsEnabled())
    {
      niagaraStation.getClientConnection().setPort(foxService.getFoxsPort().getBindingPort());
    }
    else
    {
      niagaraStation.getClientConnection().setPort(foxService.getFoxPort().getBindingPort());
    }
    niagaraStation.getClientConnection().setUseFoxs(foxService.getFoxsEnabled());

    // An empty address property, either null or a bare "ip:", means the address is derived. An
    // existing address on the proxy is then kept.
    if (getAddress().equivalent(BOrd.NULL) || getAddress().equivalent(BOrd.make("ip:")))
    {
      if (niagaraStation.getAddress().equivalent(BOrd.NULL) || niagaraStation.getAddress().equivalent(BOrd.make("ip:")))
      {
        // Defaults to Fox.hostAddress. When the session host is numeric, the local interface
        // address that routes to the target is used instead.
        String reciprocalIpAddress = Fox.hostAddress;
        try
        {
          if (session.getHost() instanceof BIpHost)
          {
            BIpHost ipHost = (BIpHost) session.getHost();
            if (ipHost.isNumericAddress())
            {
              // Numeric address refers to the target station address. Now we need to get the host address
              InetAddress remoteStationAddress = IPAddressUtil.numericStringToInetAddress(ipHost.getNumericAddress(false));
              reciprocalIpAddress = NreLib.getLocalHost(remoteStationAddress).getHostAddress();
            }
          }
        }
        catch (Exception ignore)
        {
        }
        niagaraStation.setAddress(BOrd.make("ip:" + reciprocalIpAddress));
      }
    }
    else
    {
      niagaraStation.setAddress(getAddress());
    }
  }

  private BNiagaraStation findReciprocalStation(String reciprocalStationName,
                                                List<BNiagaraNetwork> niagaraNetworks)
  {
    BNiagaraStation station = null;
    for (BNiagaraNetwork niagaraNetwork : niagaraNetworks)
    {
      for (BDevice remoteDevice : niagaraNetwork.getDevices())
      {
        logger.fine(() -> String.format("Found station %s in network %s", remoteDevice.getName(), niagaraNetwork.getName()));
        // The match is on slot name. The break leaves only the inner loop, so a later network with
        // the same name overrides an earlier match.
        if (remoteDevice.getName().equals(reciprocalStationName))
        {
          station = (BNiagaraStation) remoteDevice;
          break;
        }
      }
    }
    return station;
  }

  private List<BNiagaraNetwork> getNiagaraNetworks(BStation remoteStation)
  {
    // BQL returns slot paths, and each path is resolved against the remote station to get the live
    // network component.
    BOrd ord = BOrd.make("bql:select slotPath from niagaraDriver:NiagaraNetwork");

    @SuppressWarnings("unchecked")
    BITable<BDataRow> table = (BITable<BDataRow>) ord.get(remoteStation);

    List<BNiagaraNetwork> networks = new ArrayList<>();
    for (BDataRow row : table.cursor())
    {
      BString slotPath = (BString) row.cell(table.getColumns().get(0));
      logger.finest(() -> String.format("slotPath = %s", slotPath.toString()));
      BNiagaraNetwork network = (BNiagaraNetwork) BOrd.make(slotPath.toString()).get(remoteStation);
      networks.add(network);
    }
    return networks;
  }

  @Override
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc,
                                                    BDevice device,
                                                    Set<BDevice> allDevices,
                                                    DeviceNetworkJobOp op)
  {
    return Collections.singleton(device);
  }

  @Override
  public String toString(Context context)
  {
    if (!getAddress().isNull())
    {
      return getLexicon().getText("SetupReciprocalConnectionStep.displayName", getUsername(), getAddress());
    }
    else
    {
      return getLexicon().getText("SetupReciprocalConnectionStep.displayNameWithNullAddress", getUsername());
    }
  }
}
