package com.tridium.nss.dashboard;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BSysChannel;
import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.json.JSONObject;
import com.tridium.nd.BNiagaraStation;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Context;
import javax.baja.util.LexiconModule;
import javax.baja.util.Version;

/**
 * Retrieval runs in a fixed order: version check, engage the fox connection, nss module and
 * security service checks, a fetch over the securityDashboard channel, then disengage.
 */
public abstract class AbstractFoxRemoteDashboardDataRetriever implements IRemoteDashboardDataRetriever, BFoxClientConnection.Interest
{
  // region Constructor
  public AbstractFoxRemoteDashboardDataRetriever(BSecurityDashboardDataImport importDescriptor)
  {
    this.importDescriptor = importDescriptor;
  }
  // endregion Constructor


  // region IRemoteDashboardDataRetriever
  public JSONObject getRemoteDashboardData(Context cx) throws DashboardException
  {
    // null means the import is not running, which is not treated as an error.
    if (!importDescriptor.isRunning())
    {
      return null;
    }
    // The version check runs before connecting, so an unsupported station is rejected without
    // opening a connection.
    checkRemoteVersion();

    BNiagaraStation niagaraStation = getNiagaraStation();
    try
    {
      // establish connection with the remote station
      try
      {
        // Only one attempt is made. The failure is logged at FINE and rethrown with a lexicon
        // message.
        niagaraStation.getClientConnection().engageNoRetry(this);
      }
      catch (Exception e)
      {
        String message = LEX_MOD.getText( "foxDataRetriever.connectionFailed", null, new Object[] { e.getMessage() } );
        LOGGER.log(Level.FINE, message, e);
        throw new DashboardException(message, e);
      }

      // These checks come after engaging because they may call the remote station over the live
      // connection.
      checkRemoteStationForNssModule();
      checkRemoteStationForSecurityService();

      // attempt to retrieve the dashboard data from the remote station
      BFoxSecurityDashboardChannel foxChannel = getFoxChannel();
      if (foxChannel == null)
      {
        throw new DashboardException(LEX_MOD.get("foxDataRetriever.noDashboardChannelFound", (javax.baja.sys.Context)null));
      }
      try
      {
        return getRemoteStationDashboardInfo( foxChannel );
      }
      catch (Exception e)
      {
        String message = LEX_MOD.getText( "foxDataRetriever.retrievalFailed", null, new Object[] { e.getMessage() } );
        LOGGER.log(Level.FINE, message, e);
        throw new DashboardException(message, e);
      }
    }
    finally
    {
      // disengage from the remote station
      if (niagaraStation.getClientConnection().isEngaged(this))
      {
        niagaraStation.getClientConnection().disengage(this);
      }
    }
  }
  // endregion IRemoteDashboardDataRetriever


  //region AbstractFoxRemoteDashboardDataRetriever
  /**
   * These checks complete successfully or throw a DashboardNotSupportedException when the
   * remote station does not have or does not support this feature.
   */
  protected abstract void checkRemoteVersion() throws DashboardNotSupportedException;
  protected abstract void checkRemoteStationForNssModule() throws DashboardNotSupportedException;
  protected abstract void checkRemoteStationForSecurityService() throws DashboardNotSupportedException;
  /**
   * Any exception thrown here is wrapped in a DashboardException with the retrievalFailed message.
   */
  protected abstract JSONObject getRemoteStationDashboardInfo(BFoxSecurityDashboardChannel foxChannel) throws Exception;
  // endregion AbstractFoxRemoteDashboardDataRetriever


  // region Helper Methods
  private BFoxSecurityDashboardChannel getFoxChannel()
  {
    return (BFoxSecurityDashboardChannel) getNiagaraStation().getClientConnection().getChannels().get( "securityDashboard", BFoxSecurityDashboardChannel.TYPE );
  }

  protected BSysChannel getSysChannel()
  {
    return (BSysChannel) getNiagaraStation().getClientConnection().getChannels().get( "sys", BSysChannel.TYPE );
  }

  protected BDataChannel getDataChannel()
  {
    return (BDataChannel) getNiagaraStation().getClientConnection().getChannels().get( "data", BDataChannel.TYPE );
  }

  protected BNiagaraStation getNiagaraStation()
  {
    return (BNiagaraStation)importDescriptor.getDevice();
  }

  /**
   * The route is handed to stationCall unchanged.
   */
  protected void checkForNssModule(String...reachableStationRoute) throws DashboardNotSupportedException
  {
    BSysChannel sysChannel = getSysChannel();
    boolean remoteNss = true;
    // check to see if remote station has the nss module using the module.version remote station call
    try
    {
      String key = "nss";
      byte[] versionBytes = sysChannel.stationCall( "module.version", key.getBytes(), reachableStationRoute );
      // Only a reply of "0" means the module is absent. Any other reply, or a failed call, counts
      // as present, so a call failure never blocks retrieval here.
      remoteNss = !"0".equals(new String(versionBytes));
    }
    catch (Exception e)
    {
      // an exception leaves the nss module assumed present
    }
    if (!remoteNss)
    {
      throw new DashboardNotSupportedException(LEX_MOD.get("foxDataRetriever.remoteStationHasNoNss", (javax.baja.sys.Context)null));
    }
  }

  protected Version getRemoteVersion()
  {
    // the version comes from the local BNiagaraStation, without a call to the remote station
    String remoteVersion = getNiagaraStation().getVersion();
    // An empty version string becomes "0", so an unknown version compares as the lowest.
    if (remoteVersion.isEmpty())
    {
      return new Version("0");
    }
    else
    {
      return new Version(remoteVersion);
    }
  }
  // endregion Helper Methods

  protected static final Logger LOGGER = Logger.getLogger("securityDashboard"); //$NON-NLS-1$
  protected static final LexiconModule LEX_MOD = LexiconModule.make("nss");

  protected final BSecurityDashboardDataImport importDescriptor;
}
