/*
 * Keeps an in-memory index of the child BUserMapping components so that getUser can turn a cloud
 * application id into a station BUser, returning a user only while the enabled property is true.
 * started builds the index from the children already present, and added, changed and removed keep
 * it current once the component is running. Two maps are kept in step: byProperty records the
 * appId each child slot was indexed under, and mappingsByAppId resolves an appId to its mapping. A
 * later mapping that claims an appId already in the index is rejected by clearing its appId under
 * CloudUtilities.fallbackContext, a context that changed skips.
 */
package com.tridium.nc.security;

import com.tridium.nc.CloudUtilities;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * BCloudUserMappings models the mappings of user's on a station to application ids.
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false", flags = 1)
@NiagaraActions ( {
  @NiagaraAction(name = "enableUserMappings", flags = 128),
  @NiagaraAction(name = "disableUserMappings")
} )
public class BCloudUserMappings extends BComponent
{
  public static final Property enabled = newProperty(1, false, null);

  public boolean getEnabled() { return getBoolean(enabled); }

  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Action enableUserMappings = newAction(128, null);

  public void enableUserMappings() { invoke(enableUserMappings, null, null); }

  public static final Action disableUserMappings = newAction(0, null);

  public void disableUserMappings() { invoke(disableUserMappings, null, null); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCloudUserMappings.class);

  ////////////////////////////////////////////////////////////////
  // enableUserMappings
  ////////////////////////////////////////////////////////////////

  @SuppressWarnings("RedundantThrows")
  public void doEnableUserMappings()
  {
    // Only the flag changes here; the index is maintained whether or not mappings are enabled, so
    // existing mappings become usable as soon as this runs.
    setEnabled(true);
    log.warning("User Mappings have been enabled; this is not recommended as does not provide sufficient authentication of incoming requests");
  }


  ///////////////////////////////////////////////////////////////
  // disableUserMappings
  ///////////////////////////////////////////////////////////////

  @SuppressWarnings("RedundantThrows")
  public void doDisableUserMappings()
  {
    setEnabled(false);
  }

  /////////////////////////////////////////////////////////////
  // Component Lifecycle
  /////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception
  {
    super.started();
    // The callbacks below do nothing until the component is running, so children loaded before
    // start are indexed here, after super.started.
    SlotCursor<Property> sc = getProperties();
    while (sc.next())
    {
      BValue value = sc.get();
      if (value instanceof BUserMapping) map(sc.property(), (BUserMapping) value);
    }
  }

  /////////////////////////////////////////////////////////////
  // Mapping
  /////////////////////////////////////////////////////////////

  /**
   * Map an appId to a user name
   * @param appId the Cloud appId as a Niagara slot name
   * @return a user from the property or null if disabled
   */
  public BUser getUser(String appId)
  {
    // The lookup goes from appId to mapping to userName, and the user service then resolves that
    // name. For example, appId "app1" mapped to userName "ops" asks the service for "ops". An
    // unknown appId gives null.
    if (getEnabled())
    {
      BUserMapping mapped = mappingsByAppId.get(appId);
      return ( mapped != null ) ? BUserService.getService().getUser(mapped.getUserName()) : null;
    }
    log.info("User Mappings not enabled");
    return null;
  }

  
  @Override
  public void changed(Property property, Context context)
  {
    // Changes made under fallbackContext are skipped, so clearing a rejected duplicate's appId
    // does not re-enter map. Otherwise the appId recorded for this slot is unmapped before the
    // current value is mapped. If child m1 goes from appId "a" to "b", the entry m1→a drives
    // removal of "a", and then m1→b and b→mapping are added. The component's own properties, such
    // as enabled, have no entry and are not BUserMappings, so they change nothing.
    if(isRunning() && context != CloudUtilities.fallbackContext)
    {
      String oldAppId = byProperty.get(property);
      if(oldAppId != null)unmap(property, oldAppId);
      BValue value = get(property);
      if(value instanceof BUserMapping) map(property, (BUserMapping) value);
    }
  }

  @Override
  public void added(Property property, Context context)
  {
    if (!isRunning()) return;
    BValue value = get(property);
    if(value instanceof BUserMapping) map(property, (BUserMapping) value);
  }

  @Override
  public void removed(Property property, BValue oldValue, Context context)
  {
    if(!isRunning()) return;
    // The slot is already gone, so the appId has to come from oldValue.
    BValue value = oldValue;
    if(value instanceof BUserMapping) unmap(property, ((BUserMapping) value).getAppId());
  }

  private void map(Property property, BUserMapping mapping)
  {
    // Mappings with an empty appId, including rejected duplicates, are never indexed.
    if ((property != null) && (mapping != null) && (!mapping.getAppId().isEmpty()))
    {
      String appId = mapping.getAppId();
      BUserMapping existing = mappingsByAppId.get(appId);
      // The first mapping to claim an appId keeps it. A later claimant is logged and its appId is
      // cleared, so it stays unindexed until it is given an appId that is not in use.
      if (existing == null)
      {
        byProperty.put(property, mapping.getAppId());
        mappingsByAppId.put(mapping.getAppId(), mapping);
      }
      else
      {
        log.warning(() -> String.format("Duplicate user mapping of appId %s from %s to %s rejected", appId, existing, mapping));
        mapping.set(BUserMapping.appId, BString.make(""), CloudUtilities.fallbackContext);
      }
    }
  }

  private void unmap(Property property, String appId)
  {
    // Both maps are updated together so they stay in step.
    if ((property != null) && (!appId.isEmpty()))
    {
      byProperty.remove(property);
      mappingsByAppId.remove(appId);
    }
  }


  /////////////////////////////////////////////////////////////////
  // Spy
  /////////////////////////////////////////////////////////////////

  /**
   * Spy the user mappings.  Listed here both by property and by app id.
   */
  @SuppressWarnings("RedundantThrows")
  public void spy(SpyWriter out) throws Exception
  {
    super.spy(out);
    out.startProps();
    out.trTitle("CloudUserMappings", 2);
    out.startTable(true);
    out.trTitle("App Ids Mapped By Property", 2);
    out.w("<tr>").th("User Mapping Property").th("App Id").w("</tr>\n");
    byProperty.forEach(out::tr);
    out.endTable();
    out.startTable(true);
    out.trTitle("App Id Mappings", 2);
    out.w("<tr>").th("App Id").th("User Name").w("</tr>\n");
    mappingsByAppId.forEach((key, value) -> out.tr(key, spyString(value.getUserName())));
    out.endTable();
    out.endProps();
  }


  /////////////////////////////////////////////////////////////////
  // Utilities
  /////////////////////////////////////////////////////////////////

  private static String spyString(String username)
  {
    if(username == null)return NULL_MAPPING;
    if(username.isEmpty())return USER_MAPPING_DISABLED;
    return username;
  }

  // Maps each child slot to the appId it was indexed under. changed needs this because the mapping
  // already holds its new appId when the notification arrives.
  private Map<Property, String> byProperty = new HashMap<>();
  private Map<String, BUserMapping> mappingsByAppId = new HashMap<>();
  private static final Logger log = Logger.getLogger("ncloud.security");


  private static final String USER_MAPPING_DISABLED = "User mapping disabled";
  private static final String NULL_MAPPING = "NULL";


}
