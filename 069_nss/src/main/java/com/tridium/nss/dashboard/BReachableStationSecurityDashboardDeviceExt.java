/*
 * Provides security dashboard data for a station reached through another station's route, so it
 * can only sit under a reachable-station info entry. Its status merges a reachable status, which
 * the data import sets through executeOk/executeFail, with the device status. Dashboard links are
 * built from the reachable station's URI. The HTTPS port is found by querying the remote web
 * service over the routed data channel, while the client connection is held engaged. The static
 * getBestReachableStation picks one extension among many to feed the next import and sets the
 * usedByLastSecurityDashboardDataImport flags to match.
 */
package com.tridium.nss.dashboard;

import com.tridium.fox.sys.UnreachableStationException;
import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.sysdef.BReachableStationInfo;
import com.tridium.nd.sysdef.BReachableStations;
import com.tridium.nd.util.NiagaraDriverUtil;
import com.tridium.nss.BSystemDashboardStationLinkMode;
import com.tridium.util.CompUtil;

import java.net.URI;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "niagaraDriver:ReachableStationInfo"))
@NiagaraProperty(name = "usedByLastSecurityDashboardDataImport", type = "boolean", defaultValue = "false", flags = Flags.READONLY)
public class BReachableStationSecurityDashboardDeviceExt
  extends BAbstractSecurityDashboardDeviceExt
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "usedByLastSecurityDashboardDataImport"

  /**
   * Slot for the {@code usedByLastSecurityDashboardDataImport} property.
   * @see #getUsedByLastSecurityDashboardDataImport
   * @see #setUsedByLastSecurityDashboardDataImport
   */
  public static final Property usedByLastSecurityDashboardDataImport = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code usedByLastSecurityDashboardDataImport} property.
   * @see #usedByLastSecurityDashboardDataImport
   */
  public boolean getUsedByLastSecurityDashboardDataImport() { return getBoolean(usedByLastSecurityDashboardDataImport); }

  /**
   * Set the {@code usedByLastSecurityDashboardDataImport} property.
   * @see #usedByLastSecurityDashboardDataImport
   */
  public void setUsedByLastSecurityDashboardDataImport(boolean v) { setBoolean(usedByLastSecurityDashboardDataImport, v, null); }

  //endregion Property "usedByLastSecurityDashboardDataImport"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReachableStationSecurityDashboardDeviceExt.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  IRemoteDashboardDataRetriever getDataRetriever()
  {
    // The retriever wraps this extension's data importer and is meant for stations reached through
    // a route, not for the directly connected one.
    return new ReachableStationFoxRemoteDashboardDataRetriever(getDataImporter());
  }

  @Override
  public String getStationName()
  {
    // The cast relies on the parent check in doCheckParentForRestrictedComponent, which only
    // allows a reachable-station info as parent.
    return ((BReachableStationInfo) getParent()).getStationName();
  }

  @Override
  protected BStatus getStatus()
  {
    // ORing status bits merges both sources, so either one can mark the result down. For example,
    // a down reachableStatus with an ok device gives down.
    return BStatus.make(reachableStatus.getBits() | getDevice().getStatus().getBits());
  }

  @Override
  protected boolean isStationUnavailable()
  {
    // Besides the importer and the device, the enclosing reachable-stations container is checked,
    // because a faulty, down or disabled container cuts off every station behind it.
    return getDataImporter().isUnoperational() || getDevice().isFault() || getDevice().isDown() || getDevice().isDisabled()
      || getReachableStations().isFault() || getReachableStations().isDown() || getReachableStations().isDisabled();
  }

  @Override
  protected Optional<String> getRemoteHostSecurityDashboardViewFoxOrd()
  {
    try
    {
      URI reachableStationURI = getReachableStationInfo().getReachableStationURI();
      // The fox base joins the host's absolute ord with scheme and port taken from the URI. A URI
      // with scheme foxs and port 4911 yields the segment "foxs:4911" after the host.
      BOrd foxBase = BOrd.make(new BIpHost(reachableStationURI.getHost()).getAbsoluteOrd(),
                               BOrd.make(reachableStationURI.getScheme() + ":" + reachableStationURI.getPort()));
      return Optional.of(BOrd.make(foxBase, SECURITY_SERVICE_DASHBOARD_VIEW_ORD).toString());
    }
    catch (Exception e)
    {
      String message = "Could not get security dashboard view ord for reachable station " + getStationName() + ":" + e.getMessage();
      // The stack trace is attached only when FINE is loggable; otherwise just the message is
      // logged at WARNING.
      LOGGER.log(Level.WARNING, message, (LOGGER.isLoggable(Level.FINE) ? e : null));
      return Optional.empty();
    }
  }

  @Override
  protected Optional<String> getRemoteHostSecurityDashboardViewHttpUri()
  {
    try
    {
      // Without a known HTTPS port the Optional stays empty and no HTTP link is offered. The host
      // comes from the reachable station URI, not from the connection to the direct station.
      return getHttpsPort()
        .map(hp -> "https://" + getReachableStationInfo().getReachableStationURI().getHost() + ":" + hp + "/ord/" + SECURITY_SERVICE_DASHBOARD_VIEW_ORD);
    }
    catch (Exception e)
    {
      String message = "Could not get security dashboard view uri for reachable station " + getStationName() + ":" + e.getMessage();
      LOGGER.log(Level.WARNING, message, (LOGGER.isLoggable(Level.FINE) ? e : null));
      return Optional.empty();
    }
  }

  @Override
  protected void refreshHttpsPort()
  {
    // The old port is cleared first, so every early return or failure below leaves no port, and
    // the HTTPS link is then hidden.
    remoteHttpsPort = null;
    if (isStationUnavailable())
    {
      return;
    }

    try
    {
      try
      {
        // If engaging fails, the return below still passes through the outer finally, which
        // disengages only when an engagement is actually held.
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
        return;
      }

      BDataChannel dataChannel = (BDataChannel) ((BNiagaraStation) getDevice()).getClientConnection().getChannels().get("data", BDataChannel.TYPE);
      BOrd query = BOrd.make(
        "station:|slot:/Services|bql:select httpsPort.publicServerPort from web:WebService where httpsEnabled = true");

      // The query is resolved along the route parsed from this station's route-to-station value,
      // so it reaches the reachable station rather than the directly connected one.
      BITable<?> table = (BITable<?>) dataChannel.resolve(query,  NiagaraDriverUtil.parseRouteToStation(getReachableStationInfo().getRouteToStation(), false));
      ColumnList columns = table.getColumns();
      Column firstColumn = columns.get(0);

      try (TableCursor<?> cursor = table.cursor())
      {
        // Only the first row is used. If no web service has HTTPS enabled, the table is empty and
        // the port stays null.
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
    // Only the remoteAndReachable mode shows a link for reachable stations, while the
    // direct-station extension also accepts the remote mode.
    return linkMode.equals(BSystemDashboardStationLinkMode.remoteAndReachable);
  }

  @Override
  protected void executeOk()
  {
    reachableStatus = BStatus.ok;
  }

  @Override
  protected void executeFail(Throwable reason)
  {
    // Only failures caused by an unoperational station mark it down. Any other failure keeps
    // reachableStatus ok, so getStatus reflects reachability rather than import errors.
    if (UnreachableStationException.extractUnoperationalStationException(reason).isPresent())
    {
      reachableStatus = BStatus.down;
    }
    else
    {
      reachableStatus = BStatus.ok;
    }
  }

  @Override
  protected void doCheckParentForRestrictedComponent(BComponent parent, Context cx)
  {
    if (!parent.getType().is(BReachableStationInfo.TYPE))
    {
      throw new IllegalParentException("baja", "IllegalParentException.parentAndChild", new Object[] { parent.getType(), getType() });
    }
  }

  private BReachableStations getReachableStations()
  {
    // Assumes the extension sits below a reachable-stations container; the get() on the lookup
    // result relies on that ancestor existing.
    return CompUtil.closestAncestor(this, BReachableStations.class).get();
  }

  private BReachableStationInfo getReachableStationInfo()
  {
    return CompUtil.closestAncestor(this, BReachableStationInfo.class).get();
  }

  /**
   * Returns null when the system dashboard is unoperational or no extension qualifies. In the
   * unoperational case, no usedByLastSecurityDashboardDataImport flag is touched.
   */
  public static BReachableStationSecurityDashboardDeviceExt getBestReachableStation(List<BReachableStationInfo> reachableStationInfos)
  {
    if (BAbstractSecurityDashboardDeviceExt.isSystemSecurityDashboardUnoperational())
    {
      return null;
    }

    BReachableStationSecurityDashboardDeviceExt bestActiveReachableStationDeviceExt = null;
    BReachableStationSecurityDashboardDeviceExt bestDownReachableStationDeviceExt = null;

    for (BReachableStationInfo info : reachableStationInfos)
    {
      // An info counts as active only if its route is enabled, its container is enabled, and the
      // container's station is neither disabled nor fatally faulted.
      boolean isInfoActive = info.getRouteEnabled() && !info.getReachableStationsContainer().isDisabled() &&
        !info.getReachableStationsContainer().getNiagaraStation().isDisabled() &&
        !info.getReachableStationsContainer().getNiagaraStation().isFatalFault();
      SlotCursor<Property> props = info.getProperties();
      while (props.next(BReachableStationSecurityDashboardDeviceExt.class))
      {
        BReachableStationSecurityDashboardDeviceExt deviceExt = (BReachableStationSecurityDashboardDeviceExt) props.get();
        // An extension qualifies only while no active, non-down choice exists yet. Once one is
        // found, every later extension fails this test and just has its flag cleared.
        if (isInfoActive && (bestActiveReachableStationDeviceExt == null)
          && !deviceExt.getDataImporter().isDisabled() && !deviceExt.getDataImporter().isFatalFault()
          && deviceExt.getDataImporter().remoteStationSupported.get())
        {
          // A candidate that is not down wins at once, and continue skips clearing its flag. A
          // down candidate is kept only as the first fallback.
          if (!deviceExt.getStatus().isDown())
          {
            bestActiveReachableStationDeviceExt = deviceExt;
            continue;
          }
          if (bestDownReachableStationDeviceExt == null)
          {
            bestDownReachableStationDeviceExt = deviceExt;
          }
        }
        deviceExt.setUsedByLastSecurityDashboardDataImport(false);
      }
    }

    // A non-down active extension is preferred. For example, with infos A (down) and B (ok) both
    // eligible, B is returned and only B keeps the flag.
    BReachableStationSecurityDashboardDeviceExt deviceExt = bestActiveReachableStationDeviceExt != null ? bestActiveReachableStationDeviceExt         : bestDownReachableStationDeviceExt;
    if (deviceExt != null)
    {
      deviceExt.setUsedByLastSecurityDashboardDataImport(true);
    }
    return deviceExt;
  }

  /**
   * Starts as ok, and executeOk/executeFail update it after each import.
   */
  private BStatus reachableStatus = BStatus.ok;
}
