package com.tridium.nmilestone;

import com.tridium.ndriver.discover.BINDiscoveryIcon;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Class that represent's a discovered camera on a milestone dvr
 */

@NiagaraType
@NiagaraProperty(name = "id",
                 type = "BMilestoneCameraDeviceId",
                 defaultValue = "new BMilestoneCameraDeviceId()",
                 facets = @Facet("SfUtil.incl(BFacets.makeInt(0,99))"))
public class BMilestoneCameraDiscoveryLeaf
  extends BNDiscoveryLeaf
  implements BINDiscoveryIcon
{

/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/

//region Property "id"

  /**
   * Slot for the <code>id</code> property.
   * @see #getId
   * @see #setId
   */
  public static final Property id = newProperty(0, new BMilestoneCameraDeviceId(), SfUtil.incl(BFacets.makeInt(0,99)));
  
  /**
   * Get the <code>id</code> property.
   * @see #id
   */
  public BMilestoneCameraDeviceId getId() { return (BMilestoneCameraDeviceId)get(id); }

  
  /**
   * Set the <code>id</code> property.
   * @see #id
   */
  public void setId(BMilestoneCameraDeviceId v) { set(id, v, null); }

//endregion Property "id"

//region Type

  @Override
  public Type getType() { return TYPE; }
  /** This is Type for Object type. */
  public static final Type TYPE = Sys.loadType(BMilestoneCameraDiscoveryLeaf.class);

//endregion Type

/**
 * This is the TYPE info for the BNDiscoveryLeaf.
 */
@Override
public TypeInfo[] getValidDatabaseTypes()
{
 // Only BMilestoneCamera can be created from a discovered camera leaf.
 return VALID_DB_TYPES;
}

/**
 * This is the name for the leaf. The name should only include
 * slot path valid characters, use SlotPath.escape() if needed.
 */
public String getDiscoveryName()
{
  // The description may contain characters not allowed in slot names, so it is escaped before use
  // as the leaf name.
  return SlotPath.escape(getId().getDescription());
}

/**
 * Get the discovery icon.
 */
public BIcon getDiscoveryIcon()
{
  // Every discovered camera shows the same generic camera icon.
  return DISCOVERY_CAMERA_ICON;
}

/**
 * Returns true if this discovery leaf represents a device
 * that is already in the database.
 */
public boolean isExisting(BComponent target)
{
  // A component that is not a BMilestoneCamera never counts as an existing match.
  if (!(target instanceof BMilestoneCamera)) return false;
  
  // The cast assumes a BMilestoneCamera always carries a BMilestoneCameraDeviceId.
  BMilestoneCameraDeviceId cid = (BMilestoneCameraDeviceId)((BMilestoneCamera)target).getVideoDeviceId();
  // Matching is by GUID, ignoring case, so "ABC" and "abc" are the same camera; a null stored GUID
  // makes every discovered leaf count as a match.
  return cid.getCameraGuid() == null || cid.getCameraGuid().equalsIgnoreCase(getId().getCameraGuid());
}

/**
 * Copies the discovered description, id and GUID onto the target camera's existing device id,
 * changing it in place.
 */
public void updateTarget(BComponent target)
{
  // Callers must pass a BMilestoneCamera, or the cast fails.
  BMilestoneCamera dcam = (BMilestoneCamera)target;
  BMilestoneCameraDeviceId cid = (BMilestoneCameraDeviceId)dcam.getVideoDeviceId();
  
  cid.setDescription(getId().getDescription());
  cid.setCameraId(getId().getCameraId());
  cid.setCameraGuid(getId().getCameraGuid());
}

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

public static final BIcon DISCOVERY_CAMERA_ICON = BIcon.make("module://videoDriver/icons/camera.png");
public static final TypeInfo[] VALID_DB_TYPES = { BMilestoneCamera.TYPE.getTypeInfo() };
}
