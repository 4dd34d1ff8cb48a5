package com.tridium.nd.sysdef;

import com.tridium.driver.util.DrUtil;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.util.NiagaraDriverUtil;

import java.net.URI;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDeviceExt;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;

/**
 * BReachableStationInfo
 * A child of BReachableStations, meant to represent one of the stations
 * that the current station can reach. Also has a property for enabling/
 * disabling the route to the reachable station.
 *
 */
@NiagaraType(
)
@NiagaraProperties({
  @NiagaraProperty(
    name = "stationName",
    type = "String",
    defaultValue = "",
    flags = 65
  ),
  @NiagaraProperty(
    name = "stationVersion",
    type = "String",
    defaultValue = "",
    flags = 65
  ),
  @NiagaraProperty(
    name = "routeToStation",
    type = "String",
    defaultValue = "",
    flags = 65,
    facets = {
      @Facet(name = "BFacets.MULTI_LINE", value = "true")
    }
  ),
  @NiagaraProperty(
    name = "minVersionAlongRoute",
    type = "String",
    defaultValue = "",
    flags = 65
  ),
  @NiagaraProperty(
    name = "virtualSpaceOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL",
    flags = 65
  ),
  @NiagaraProperty(
    name = "timeToReach",
    type = "BRelTime",
    defaultValue = "BRelTime.DEFAULT",
    facets = @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "true"),
    flags = 65601
  ),
  @NiagaraProperty(
    name = "routeEnabled",
    type = "boolean",
    defaultValue = "true"
  )
})
public final class BReachableStationInfo extends BComponent implements IPropertyValidator,
                                                                       BFoxClientConnection.Interest
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "stationName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code stationName} property.
   * @see #getStationName
   * @see #setStationName
   */
  public static final Property stationName = newProperty(65, "", null);
  
  /**
   * Get the {@code stationName} property.
   * @see #stationName
   */
  public String getStationName() { return getString(stationName); }
  
  /**
   * Set the {@code stationName} property.
   * @see #stationName
   */
  public void setStationName(String v) { setString(stationName, v, null); }

////////////////////////////////////////////////////////////////
// Property "stationVersion"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code stationVersion} property.
   * @see #getStationVersion
   * @see #setStationVersion
   */
  public static final Property stationVersion = newProperty(65, "", null);
  
  /**
   * Get the {@code stationVersion} property.
   * @see #stationVersion
   */
  public String getStationVersion() { return getString(stationVersion); }
  
  /**
   * Set the {@code stationVersion} property.
   * @see #stationVersion
   */
  public void setStationVersion(String v) { setString(stationVersion, v, null); }

////////////////////////////////////////////////////////////////
// Property "routeToStation"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code routeToStation} property.
   * @see #getRouteToStation
   * @see #setRouteToStation
   */
  public static final Property routeToStation = newProperty(65, "", BFacets.make("multiLine", true));
  
  /**
   * Get the {@code routeToStation} property.
   * @see #routeToStation
   */
  public String getRouteToStation() { return getString(routeToStation); }
  
  /**
   * Set the {@code routeToStation} property.
   * @see #routeToStation
   */
  public void setRouteToStation(String v) { setString(routeToStation, v, null); }

////////////////////////////////////////////////////////////////
// Property "minVersionAlongRoute"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code minVersionAlongRoute} property.
   * @see #getMinVersionAlongRoute
   * @see #setMinVersionAlongRoute
   */
  public static final Property minVersionAlongRoute = newProperty(65, "", null);
  
  /**
   * Get the {@code minVersionAlongRoute} property.
   * @see #minVersionAlongRoute
   */
  public String getMinVersionAlongRoute() { return getString(minVersionAlongRoute); }
  
  /**
   * Set the {@code minVersionAlongRoute} property.
   * @see #minVersionAlongRoute
   */
  public void setMinVersionAlongRoute(String v) { setString(minVersionAlongRoute, v, null); }

////////////////////////////////////////////////////////////////
// Property "virtualSpaceOrd"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code virtualSpaceOrd} property.
   * @see #getVirtualSpaceOrd
   * @see #setVirtualSpaceOrd
   */
  public static final Property virtualSpaceOrd = newProperty(65, BOrd.NULL, null);
  
  /**
   * Get the {@code virtualSpaceOrd} property.
   * @see #virtualSpaceOrd
   */
  public BOrd getVirtualSpaceOrd() { return (BOrd)get(virtualSpaceOrd); }
  
  /**
   * Set the {@code virtualSpaceOrd} property.
   * @see #virtualSpaceOrd
   */
  public void setVirtualSpaceOrd(BOrd v) { set(virtualSpaceOrd, v, null); }

////////////////////////////////////////////////////////////////
// Property "timeToReach"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code timeToReach} property.
   * @see #getTimeToReach
   * @see #setTimeToReach
   */
  public static final Property timeToReach = newProperty(65601, BRelTime.DEFAULT, BFacets.make("showMilliseconds", true));
  
  /**
   * Get the {@code timeToReach} property.
   * @see #timeToReach
   */
  public BRelTime getTimeToReach() { return (BRelTime)get(timeToReach); }
  
  /**
   * Set the {@code timeToReach} property.
   * @see #timeToReach
   */
  public void setTimeToReach(BRelTime v) { set(timeToReach, v, null); }

////////////////////////////////////////////////////////////////
// Property "routeEnabled"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code routeEnabled} property.
   * @see #getRouteEnabled
   * @see #setRouteEnabled
   */
  public static final Property routeEnabled = newProperty(0, true, null);
  
  /**
   * Get the {@code routeEnabled} property.
   * @see #routeEnabled
   */
  public boolean getRouteEnabled() { return getBoolean(routeEnabled); }
  
  /**
   * Set the {@code routeEnabled} property.
   * @see #routeEnabled
   */
  public void setRouteEnabled(boolean v) { setBoolean(routeEnabled, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReachableStationInfo.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/**
	 * @return the BReachableStations which holds this BReachableStationInfo
	 */
	public BReachableStations getReachableStationsContainer()
	{
	  return (BReachableStations)getParent();
	}
	
	/**
	 * @return the niagara station which is hosting this BReachableStationInfo's BReachableStations
	 */
	public BNiagaraStation getNiagaraStation()
	{
	  return getReachableStationsContainer().getNiagaraStation();
	}
	
	/**
	 * @return the fox URI for connecting to the reachable station which this BReachableStationInfo represents
	 */
	public URI getReachableStationURI()
	{
	  // Once a URI has been built it is cached for the life of this component; later changes to
	  // the route, station name or container status do not clear it, so the same URI keeps being
	  // returned.
	  if (reachableStationFoxUri != null)
	  {
	      return reachableStationFoxUri;
	  }
	  
	  BReachableStations reachableStations = getReachableStationsContainer();
	  // No lookup is tried while the container is down, disabled or in fault, or while this route
	  // is disabled; the method returns null and leaves the cache empty, so a later call can try
	  // again.
	  if (reachableStations.isDown() || reachableStations.isDisabled() || reachableStations.isFault() || !getRouteEnabled())
	  {
	      return null;
	  }
	  
	  BFoxClientConnection clientConnection = getNiagaraStation().getClientConnection();
	  
	  // engageNoRetry is made inside the try so that a failure while engaging still reaches the
	  // finally block, which always disengages this interest from the client connection.
	  try
	  {
	      // disengage is handled at the end of this try statement
	      clientConnection.engageNoRetry(this);
	
	      BDataChannel dataChannel = (BDataChannel)clientConnection.getChannels().get("data", BDataChannel.TYPE);
	
	      // The route is parsed without strict validation here, since strict checking is already
	      // done in validateSet when the property is set.
	      String[] stationRoute = NiagaraDriverUtil.parseRouteToStation(getRouteToStation(), false);
	
	      // using a bql query to look up the station (the fox port and foxs props are used to construct the URI)
	      // the address is a BOrd, which gives the host name; the station is matched by name below
	      BOrd query = BOrd.make("service:niagaraDriver:NiagaraNetwork|bql:select name, address, foxPort, clientConnection.useFoxs from niagaraDriver:NiagaraStation stop");
	      // The last element of the route is dropped before the query is resolved, so the query
	      // runs on the hop just before the target. That station's network lists the target as one
	      // of its NiagaraStations. For a route of a, b, c the query is resolved through a and b.
	      // An empty route gives a negative length, so copyOf throws and the call ends in the
	      // catch block.
	      BITable<?> table = (BITable<?>)dataChannel.resolve(query, Arrays.copyOf(stationRoute, stationRoute.length - 1));
	      ColumnList cl = table.getColumns();
	      String stationNameToFind = getStationName();
	      try (TableCursor<?> cursor = table.cursor())
	      {
	          while (cursor.next())
	          {
	              Object nameCell = cursor.cell(cl.get("name"));
	              // Rows are matched by station name with an exact, case-sensitive comparison. A
	              // row with a null name is skipped, and only the first row that matches is used.
	              if (nameCell == null || !stationNameToFind.equals(nameCell.toString()))
	              {
	                  continue;
	              }
	              int foxPort = ((BInteger)cursor.cell(cl.get("foxPort")).as(BInteger.class)).getInt();
	              boolean useFoxs = ((BBoolean)cursor.cell(cl.get("clientConnection.useFoxs")).as(BBoolean.class)).getBoolean();
	              BOrd ord = (BOrd)cursor.cell(cl.get("address")).as(BOrd.class);
	              // This cast assumes the address ord resolves to a BHost. Any other target throws
	              // a ClassCastException, which is logged as a warning and leaves the URI unset.
	              String hostname = ((BHost)ord.get()).getHostname();
	              reachableStationFoxUri = URI.create(String.format("%s://%s:%s", useFoxs ? "foxs" : "fox", hostname, foxPort));
	              break;
	          }
	      }
	  }
	  catch (Exception e)
	  {
	      // The stack trace is attached only when FINE logging is on, which keeps routine lookup
	      // failures to a single warning line.
	      LOG.log(Level.WARNING, "Could not find reachable station URI: " + e.getMessage(), LOG.isLoggable(Level.FINE) ? e : null);
	  }
	  finally
	  {
	      clientConnection.disengage(this);
	  }
	  
	  // This is null when no row matched or the lookup failed; a later call will query again.
	  return reachableStationFoxUri;
	}
	
  // override so that only BReachableStations folder can contain BReachableStationInfo components
	@Override
	public boolean isParentLegal(BComponent parent)
	{
	  // getReachableStationsContainer casts the parent without checking it, so this restriction is
	  // what keeps that cast valid.
	  return parent instanceof BReachableStations;
	}

  // refresh the status of descendant device extensions when the route is enabled or disabled
	@Override
	public void changed(Property property, Context context)
	{
	  // Descendant device extensions are refreshed only on routeEnabled changes, and only while
	  // the component is running, so loading or decoding while stopped does not trigger updates.
	  if (isRunning() && routeEnabled.equals(property)) 
	  {
	      BDeviceExt[] exts = (BDeviceExt[])DrUtil.getDecendantsByClass(this, BDeviceExt.class);
	      for (BDeviceExt ext : exts)
	      {
	          ext.updateStatus();
	      }
	  }
	  super.changed(property, context);
	}

	@Override
	public String toDebugString()
	{
	  StringBuilder sb = new StringBuilder();
	  sb.append(String.format("Reachable Station Name: %s", getStationName()));
	  sb.append(String.format("\nReachable Station Version: %s", getStationVersion()));
	  sb.append(String.format("\nRoute to Station: %s", getRouteToStation()));
	  sb.append(String.format("\nMin Version Along Route: %s", getMinVersionAlongRoute()));
	  sb.append(String.format("\nVirtual Space Ord (null means virtuals not enabled along route): %s", getVirtualSpaceOrd()));
	  // The same showMilliseconds facet as the timeToReach property is used, so sub-second reach
	  // times appear in the debug output.
	  sb.append(String.format("\nTime to Reach: %s", getTimeToReach().toString(SHOW_MILLIS_FACET)));
	  sb.append(String.format("\nRoute Enabled: %s", getRouteEnabled()));
	  return sb.toString();
	}

	@Override
	public IPropertyValidator getPropertyValidator(Property property, Context context)
	{
	  // Only routeToStation has a validator; sets to any other property go through unvalidated.
	  if (routeToStation.equals(property))
	  {
	      return this;
	  }
	  return null;
	}

	@Override
	public IPropertyValidator getPropertyValidator(Property[] properties, Context context)
	{
	  // For multi-property sets, this component validates the whole set when routeToStation is
	  // among the properties being changed.
	  for (Property prop : properties)
	  {
	      if (routeToStation.equals(prop))
	      {
	          return this;
	      }
	  }
	  return null;
	}

	@Override
	public void validateSet(Validatable validatable, Context context)
	{
	  // In strict mode the parser is expected to throw on a malformed route, which rejects the
	  // proposed value before it is stored. The parsed result is discarded.
	  String proposedRouteToStation = ((BString)validatable.getProposedValue(routeToStation)).getString();
	  NiagaraDriverUtil.parseRouteToStation(proposedRouteToStation, true);
	}

	@Override
	public BIcon getIcon()
	{

	  // A dynamic slot named icon replaces the default icon only when it holds a BIcon; any other
	  // value falls back to the device icon with the tunnel badge.
	  BValue dynamic = get("icon");
	  if (dynamic instanceof BIcon)
	  {
	      return (BIcon)dynamic;
	  }
	  else
	  {
	      return ICON;
	  }
	}
	
	private static final BIcon ICON = BIcon.make(BIcon.std("device.png"), BIcon.std("badges/tunnel.png"));
	
	private static final BFacets SHOW_MILLIS_FACET = BFacets.make("showMilliseconds", true);
	
	private static final Logger LOG = Logger.getLogger("reachableStations");

	// This caches the resolved fox URI; it stays null until a lookup succeeds. It is not
	// synchronized, so concurrent callers may each run the query.
	private URI reachableStationFoxUri = null;

}
