package com.tridium.nc;

import com.tridium.cloud.client.BCloudConnector;
import com.tridium.nc.devices.sentience.BCloudSentienceDevice;
import com.tridium.nc.point.BCloudTuningPolicy;
import com.tridium.nc.point.BCloudTuningPolicyMap;
import com.tridium.ndriver.BNNetwork;

import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BNiagaraCloudNetwork
 * <p>
 * Network component of the Niagara cloud driver.
 */
@NiagaraType(
)
@NiagaraProperties({
        // Overrides the inherited tuning policy map so that new networks start with a
        // cloud-specific map, which tuningPolicies() later casts to.
        @NiagaraProperty(
                name = "tuningPolicies",
                type = "BTuningPolicyMap",
                defaultValue = "new BCloudTuningPolicyMap()",
                override = true
        ),
        @NiagaraProperty(
                name = "useDriverIdForPointId",
                type = "boolean",
                defaultValue = "false",
                flags = 4,
                facets = {
                        @Facet(name = "BFacets.FALSE_TEXT",
                                value = "BString.make(Lexicon.make(\"nCloudDriver\").getText(\"useDriverIdForPointId.nchsdComputed\"))"),
                        @Facet(name = "BFacets.TRUE_TEXT",
                                value = "BString.make(Lexicon.make(\"nCloudDriver\").getText(\"useDriverIdForPointId.driverComputed\"))")
                }
        )
})
@NiagaraActions({
        // Declares getConnectors as an action returning a BString, so that callers get the
        // connector ord or null through the action invoke path.
        @NiagaraAction(
                name = "getConnectors",
                returnType = "BString",
                flags = 5
        ),
        @NiagaraAction(
            name = "ping",
            flags = 4,
            override = true
        )
})
public class BNiagaraCloudNetwork
    extends BNNetwork
{


////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
/** Slot for the {@code tuningPolicies} property.
* The map of point tuning policies.
*/
public static final Property tuningPolicies = newProperty(0, new BCloudTuningPolicyMap(),null);


  // Reads the flag that selects whether point ids come from the driver or are computed uniquely.
  public boolean getUseDriverIdForPointId()
  {
    return getBoolean(useDriverIdForPointId);
  }


  // Writes the point-id source flag with a null context.
  public void setUseDriverIdForPointId(boolean value)
  {
    setBoolean(useDriverIdForPointId, value,null);
  }


  /**
   * Slot for the {@code useDriverIdForPointId} property.
   * If set to false, use nchsd computed uniqued id for point id
   * @see #getUseDriverIdForPointId
   * @see #setUseDriverIdForPointId
   */
  public static final Property useDriverIdForPointId = newProperty(4, false,
    BFacets.make(
        BFacets.make("falseText", BString.make(Lexicon.make("nCloudDriver").getText("useDriverIdForPointId.nchsdComputed"))),
        BFacets.make("trueText", BString.make(Lexicon.make("nCloudDriver").getText("useDriverIdForPointId.driverComputed"))))
    );

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code getConnectors} action.
   * @see #getConnectors()
   */
  public static final Action getConnectors = newAction(5,null);

  /**
   * Invoke the {@code getConnectors} action.
   * @see #getConnectors
   */
  public BString getConnectors() { return (BString)invoke(getConnectors,null,null); }

  /**
   * Slot for the {@code ping} action.
   */
  public static final Action ping = newAction(4,null);


  // Returns the statically loaded type registered for this class.
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNiagaraCloudNetwork.class);
  
////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  /**
   * Adds the point read/write permission properties if they are missing.
   */
  public void started()
      throws Exception
  {
    // The superclass starts first, so the permission slots are added to a network that is already
    // running.
    super.started();

    // Each permission slot is only added when absent, so a value an operator has already set
    // survives a restart. New slots default to false, so reads and writes stay denied until
    // someone enables them.
    if (getProperty(POINT_READ_ALLOWED) == null) add(POINT_READ_ALLOWED, BBoolean.FALSE);
    if (getProperty(POINT_WRITE_ALLOWED) == null) add(POINT_WRITE_ALLOWED, BBoolean.FALSE);
  }


  // Reacts to property changes only while running, so loading saved state during startup does not
  // reset backfill times.
  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
    // Changes made before the component is running are ignored.
    if (!isRunning()) return;

    //  Turn on device backfill start time if we're turning on the 'enabled' prop of the network
    if (prop.equals(enabled) && getEnabled())
    {
      // Only direct children of type BCloudDevice are visited; devices nested in folders are not
      // reached here.
      BCloudDevice[] devices = getChildren(BCloudDevice.class);
      for (BCloudDevice device:devices)
      {
        // Disabled devices keep their backfill start time until they are enabled themselves.
        if (device.getEnabled())
        {
          device.getHistories().setBackfillStartTime();
        }
      }
    }
  }
  


////////////////////////////////////////////////////////////
// Abstract Implementation
////////////////////////////////////////////////////////////
  
  /**
   * Returns "NiagaraCloudNetwork" as the network name
   */

  public String getNetworkName() { return getStaticNetworkName(); }

  /**
   * @return the correct folder type for this network
   */
  
  public Type getDeviceFolderType() {return BCloudDeviceFolder.TYPE; }

  /**
   * @return the device type for this network
   */
  public Type getDeviceType() {return BCloudSentienceDevice.TYPE; }
  
  
////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////
  /**
   * Removes the 'ndriver' NDeviceManager from the inherited agents.
   */
  public AgentList getAgents(Context cx)
  {
    // Starts from the inherited agent list and removes the generic device manager, so that view is
    // not offered on this network.
    AgentList agents = super.getAgents(cx);
    agents.remove("ndriver:NDeviceManager");
    return agents;
  }

  /**
   * Only sentience devices may be added as cloud devices.
   */
  public void  checkAdd(String name, BValue value, int flags, BFacets facets, Context context)
  {
    // Rejects any cloud device that is not a sentience device. Null values and values that are not
    // cloud devices pass through to the normal add.
    if (value != null && value.getType().is(BCloudDevice.TYPE) && !value.getType().is(BCloudSentienceDevice.TYPE))
    {
        throw new LocalizableRuntimeException("nCloudDriver", "cannotAddCloudDevice");
    }
  }

  // Looks up the network as a station service and casts the result; the cast fails if the
  // registered service is of another type.
  public static BNiagaraCloudNetwork getNiagaraCloudNetwork()
  {
    return (BNiagaraCloudNetwork)Sys.getService(TYPE);
  }


  /**
   * Return Static String Name of Niagara Cloud Network
   *
   * @return a String
   */
  public static String getStaticNetworkName()
  {
    return "NiagaraCloudNetwork";
  }

  /**
   * Returns the ord of the cloud connector if exactly one exists, otherwise null.
   */
  public BString doGetConnectors()
  {
    // Counts every matching connector but keeps only the first path, because a path is returned
    // only when the count is exactly one.
    int count = 0;
    String firstConnectorPath = null;
    BITable result;
    TableCursor cursor;
    BCloudConnector connector;

    // Queries the Services container with BQL for CloudConnector components.
    BOrd ord = BOrd.make("station:|slot:/Services|bql:select * from cloudConnector:CloudConnector");
    result = (BITable)ord.resolve(this).get();

    cursor = result.cursor();
    while (cursor.next())
    {
      connector = (BCloudConnector)cursor.get();
      if (firstConnectorPath == null)
      {
        // Prefixing with "station:|" turns the slot path into an ord that can be resolved.
        firstConnectorPath = "station:|" + connector.getSlotPath().toString();
      }
      count++;
    }

    // Returns null when there are zero connectors, and also when there are two or more, since the
    // choice would be ambiguous.
    if (count == 1)
    {
      return BString.make(firstConnectorPath);
    }

    return null;
  }

  // This cast relies on the tuningPolicies property holding a BCloudTuningPolicyMap, which the
  // overridden default supplies.
  public BCloudTuningPolicyMap tuningPolicies() { return (BCloudTuningPolicyMap)getTuningPolicies(); }

  /**
   * An existing tuning policy has been changed.
   * Check to see if any points are affected.
   */
  public void tuningChanged(BCloudTuningPolicy pol, Context cx)
  {
    // Passes the policy change on to every direct child cloud device, and each device decides
    // whether any of its points are affected.
    BCloudDevice[] devices = getChildren(BCloudDevice.class);
    for (BCloudDevice device : devices)
    {
      device.tuningChanged(pol, cx);
    }
  }

  /** Is point read allowed?
   * Based on the value of the PointRead property
   * @return true/false
   */
  public boolean getPointReadAllowed()
  {
    return isAllowed(POINT_READ_ALLOWED);
  }

  /** Is point write allowed?
   * Based on the value of the PointWrite property
   * @return true/false
   */
  public boolean getPointWriteAllowed()
  {
    return isAllowed(POINT_WRITE_ALLOWED);
  }

  // A slot name lookup that returns true only if the slot exists, is boolean and is set to true. A
  // missing slot, a slot of another type or any exception all count as not allowed.
  private boolean isAllowed(String pointAllowedSlot)
  {
    try
    {
      Property pPointAllowed = getProperty(pointAllowedSlot);
      if (pPointAllowed != null && pPointAllowed.getType().is(BBoolean.TYPE))
      {
        return getBoolean(pPointAllowed);
      }
    }
    catch (Exception e)
    {
      // The failure is logged at fine level and treated as a denial, not passed on to the caller.
      log.fine(String.format("Exception getting %s:%s", pointAllowedSlot, e));
    }
    return false;
  }

  /*
   * Get the Niagara cloud feature information
   */
  public final Feature getLicenseFeature()
  {
    // Fetches the license feature for this driver from the station license manager.
    return Sys.getLicenseManager().getFeature("tridium", "nCloudDriver");
  }

  // property names for the booleans indicating read/write permission
  public final static Lexicon LEX = Lexicon.make(BNiagaraCloudNetwork.class);
  // Slot names come from lexicon text and are escaped with SlotPath, so localized text that
  // contains characters illegal in slot names still forms a valid name.
  public final static String POINT_READ_ALLOWED = SlotPath.escape(LEX.getText("pointReadAllowed"));
  public final static String POINT_WRITE_ALLOWED = SlotPath.escape(LEX.getText("pointWriteAllowed"));

  // Shared logger used for the diagnostics in isAllowed.
  private static final Logger log = Logger.getLogger("ncloud");
}
