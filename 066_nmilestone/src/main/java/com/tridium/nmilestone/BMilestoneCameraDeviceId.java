package com.tridium.nmilestone;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.datatypes.BVideoDeviceId;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A MilestoneCameraDeviceId represents the ID of a camera attached to an Milestone DVR
 */
@NiagaraType
@NiagaraProperties
(
  {
    // cameraId is limited to zero through Integer.MAX_VALUE by its facets, so negative ids cannot
    // be entered in the manager.
    @NiagaraProperty(name = "cameraId",
                     type = "int", 
                     defaultValue = "0", 
                     facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT, BFacets.makeInt(0, Integer.MAX_VALUE))")),

    @NiagaraProperty(name = "cameraGuid",     
                     type = "String",
                     defaultValue = "", 
                     flags = 1, 
                     facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")),
  }
)
public class BMilestoneCameraDeviceId extends BVideoDeviceId
{

/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/

//region Property "cameraId"

  /**
   * Slot for the <code>cameraId</code> property.
   * @see #getCameraId
   * @see #setCameraId
   */
  public static final Property cameraId = newProperty(0, 0, SfUtil.incl("ed", BFacets.makeInt(0, Integer.MAX_VALUE)));
  
  /**
   * Get the <code>cameraId</code> property.
   * @see #cameraId
   */
  public int getCameraId() { return getInt(cameraId); }

  
  /**
   * Set the <code>cameraId</code> property.
   * @see #cameraId
   */
  public void setCameraId(int v) { setInt(cameraId, v, null); }

//endregion Property "cameraId"

//region Property "cameraGuid"

  /**
   * Slot for the <code>cameraGuid</code> property.
   * @see #getCameraGuid
   * @see #setCameraGuid
   */
  public static final Property cameraGuid = newProperty(1, "", SfUtil.incl("ed"));
  
  /**
   * Get the <code>cameraGuid</code> property.
   * @see #cameraGuid
   */
  public String getCameraGuid() { return getString(cameraGuid); }

  
  /**
   * Set the <code>cameraGuid</code> property.
   * @see #cameraGuid
   */
  public void setCameraGuid(String v) { setString(cameraGuid, v, null); }

//endregion Property "cameraGuid"

//region Type

  @Override
  public Type getType() { return TYPE; }
  /** This is Type for Object type. */
  public static final Type TYPE = Sys.loadType(BMilestoneCameraDeviceId.class);

//endregion Type

}
