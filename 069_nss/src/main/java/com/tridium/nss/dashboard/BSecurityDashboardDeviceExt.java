/*
 * Provides security dashboard data for a station connected directly through the platform's Niagara
 * network, so its parent must be that station. Status, availability and the station name all come
 * from the device itself. Dashboard links use the station's fox client connection: the fox ord
 * from its host and port, and the HTTPS URI from a port that refreshHttpsPort looks up. That
 * lookup runs a query on the remote web service over the data channel while the connection is
 * engaged, and the link is shown in both the remote and the remoteAndReachable modes.
 */
package com.tridium.nss.dashboard;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nss.BSystemDashboardStationLinkMode;

import java.util.Optional;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
  agent = @AgentOn(types = "niagaraDriver:NiagaraStation")
)
public final class BSecurityDashboardDeviceExt
  extends BAbstractSecurityDashboardDeviceExt
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecurityDashboardDeviceExt.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  IRemoteDashboardDataRetriever getDataRetriever()
  {
    // The fox retriever wraps this extension's importer and talks to the directly connected
    // station.
    return new FoxRemoteDashboardDataRetriever(getDataImporter());
  }

  @Override
  public String getStationName()
  {
    return getDevice().getName();
  }

  @Override
  protected BStatus getStatus()
  {
    // Unlike the reachable-station extension, no separate reachable status is merged in; the
    // device status is used as it is.
    return getDevice().getStatus();
  }

  @Override
  protected boolean isStationUnavailable()
  {
    // Only the importer and the device are checked, since no intermediate route container is
    // involved.
    return getDataImporter().isUnoperational() || getDevice().isFault() || getDevice().isDown() || getDevice().isDisabled();
  }

  @Override
  protected Optional<String> getRemoteHostSecurityDashboardViewFoxOrd()
  {
    try
    {
      BFoxClientConnection clientConnection = getClientConnection();
      // The scheme follows the connection's foxs setting. For example, foxs enabled with port 4911
      // gives "foxs:4911" after the remote host's absolute ord.
      BOrd foxBase = BOrd
        .make(clientConnection.getRemoteHost().getAbsoluteOrd(), clientConnection.getUseFoxs() ? BOrd.make("foxs:" + clientConnection.getPort()) : BOrd
          .make("fox:" + clientConnection.getPort()));
      return Optional.of(BOrd.make(foxBase, SECURITY_SERVICE_DASHBOARD_VIEW_ORD).toString());
    }
    catch (Exception e)
    {
      BDevice device = getDevice();
      String message = "Could not get security dashboard view ord for remote station " + (device != null ? device.getName() : "");
      // The message goes to FINE when that level is enabled, otherwise to INFO. It carries no
      // stack trace.
      Level level = LOGGER.isLoggable(Level.FINE) ? Level.FINE : Level.INFO;
      if (LOGGER.isLoggable(level))
      {
        LOGGER.log(level, message);
      }
      return Optional.empty();
    }
  }

  @Override
  protected Optional<String> getRemoteHostSecurityDashboardViewHttpUri()
  {
    // Without a known HTTPS port the Optional is empty. The hostname comes from the client
    // connection's remote host.
    return getHttpsPort()
      .map(hp -> "https://" + getClientConnection().getRemoteHost().getHostname() + ":" + hp + "/ord/" + SECURITY_SERVICE_DASHBOARD_VIEW_ORD);
  }

  @Override
  protected void refreshHttpsPort()
  {
    // The port is reset first, so an unavailable station or a failed lookup leaves no HTTPS link.
    remoteHttpsPort = null;
    if (isStationUnavailable())
    {
      return;
    }

    try
    {
      try
      {
        getClientConnection().engageNoRetry(this);
      }
      catch (Exception e)
      {
        if (LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.log(Level.FINE,
                     "Could not connect to NiagaraNetwork station <" + getNiagaraStation().getName() +
                       "> to determine HTTPS port. Security dashboard link will be disabled",
                     e);
        }
        // This return still runs the outer finally, which disengages only if an engagement is
        // held.
        return;
      }

      BDataChannel dataChannel = (BDataChannel) ((BNiagaraStation) getDevice()).getClientConnection().getChannels().get("data", BDataChannel.TYPE);
      BOrd query = BOrd.make(
        "station:|slot:/Services|bql:select httpsPort.publicServerPort from web:WebService where httpsEnabled = true");

      // An empty route means the query is resolved on the directly connected station itself.
      BITable<?> table = (BITable<?>) dataChannel.resolve(query, new String[0]);
      ColumnList columns = table.getColumns();
      Column firstColumn = columns.get(0);

      try (TableCursor<?> cursor = table.cursor())
      {
        // Only the first row matters. With no HTTPS-enabled web service the table is empty and the
        // port stays null.
        if (cursor.next())
        {
          remoteHttpsPort = cursor.cell(firstColumn).as(BInteger.class).getInt();
        }
      }
    }
    catch (Exception e)
    {
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.log(Level.FINE,
                   "Could not determine HTTPS port for NiagaraNetwork station <" + getNiagaraStation().getName() +
                     ">. Security dashboard link will be disabled",
                   e);
      }
    }
    finally
    {
      if (getClientConnection().isEngaged(this))
      {
        getClientConnection().disengage(this);
      }
    }
  }

  @Override
  protected boolean shouldDisplayRemoteLink(BSystemDashboardStationLinkMode linkMode)
  {
    // Direct stations show a link in both remote modes, while reachable stations accept only
    // remoteAndReachable.
    return linkMode.equals(BSystemDashboardStationLinkMode.remoteAndReachable) || linkMode.equals(BSystemDashboardStationLinkMode.remote);
  }

  @Override
  protected void doCheckParentForRestrictedComponent(BComponent parent, Context cx)
  {
    // Only a station component may hold this extension, which is what makes getDevice usable as
    // the station throughout.
    if (!parent.getType().is(BNiagaraStation.TYPE))
    {
      throw new IllegalParentException("baja", "IllegalParentException.parentAndChild", new Object[] { parent.getType(), getType() });
    }
  }
}
