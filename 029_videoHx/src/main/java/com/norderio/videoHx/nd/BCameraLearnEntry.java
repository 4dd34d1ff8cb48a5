package com.norderio.videoHx.nd;

import com.tridium.videoDriver.camera.BIVideoCamera;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * One row of a camera discovery result, built by the discovery job and shown by the discover view;
 * the view's learn fields list these four properties by name, so renaming a property means
 * changing that list too.
 */
@NiagaraType
@NiagaraProperties(
  {
    // Empty until the discovery job sets it from the remote display name; the view falls back to
    // the default add name when it stays empty.
    @NiagaraProperty(
      name = "cameraDescription",
      type = "String",
      defaultValue = ""
    ),
    @NiagaraProperty(
      name = "cameraType",
      type = "BTypeSpec",
      defaultValue = "BTypeSpec.make(BIVideoCamera.TYPE)"
    ),
    @NiagaraProperty(
      name = "cameraSlotPath",
      type = "String",
      defaultValue = ""
    ),
    @NiagaraProperty(
      name = "inUseBy",
      type = "String",
      defaultValue = ""
    )
  }
)
public class BCameraLearnEntry
  extends BComponent {

  /*- Generated ------------------------------------------------------------------*/

///////////////////////////////////////////////////////////////
// cameraDescription
///////////////////////////////////////////////////////////////
  /**
   * Slot :  cameraDescription
   */
  public static final Property cameraDescription =
    newProperty(0, "", null);

  /**
   * Get the {@code cameraDescription} property.
   *
   * @see #cameraDescription
   */
  public String getCameraDescription() {
    return getString(cameraDescription);
  }

  /**
   * Set the {@code cameraDescription} property.
   *
   * @see #cameraDescription
   */
  public void setCameraDescription(String v) {
    setString(cameraDescription, v, null);
  }

///////////////////////////////////////////////////////////////
// cameraType
///////////////////////////////////////////////////////////////
  /**
   * Slot :  cameraType
   */
  public static final Property cameraType =
    newProperty(0, BTypeSpec.make(BIVideoCamera.TYPE), null);

  /**
   * Get the {@code cameraType} property.
   *
   * @see #cameraType
   */
  public BTypeSpec getCameraType() {
    // Defaults to the generic camera interface spec, so an entry whose type was never set still
    // resolves to a camera type.
    return (BTypeSpec) get(cameraType);
  }

  /**
   * Set the {@code cameraType} property.
   *
   * @see #cameraType
   */
  public void setCameraType(BTypeSpec v) {
    set(cameraType, v, null);
  }

///////////////////////////////////////////////////////////////
// cameraSlotPath
///////////////////////////////////////////////////////////////
  /**
   * Slot :  cameraSlotPath
   */
  public static final Property cameraSlotPath =
    newProperty(0, "", null);

  /**
   * Get the {@code cameraSlotPath} property.
   *
   * @see #cameraSlotPath
   */
  public String getCameraSlotPath() {
    // Slot path of the camera's parent component on the remote station; the view copies it into
    // the proxy point id when adding or matching.
    return getString(cameraSlotPath);
  }

  /**
   * Set the {@code cameraSlotPath} property.
   *
   * @see #cameraSlotPath
   */
  public void setCameraSlotPath(String v) {
    setString(cameraSlotPath, v, null);
  }

///////////////////////////////////////////////////////////////
// inUseBy
///////////////////////////////////////////////////////////////
  /**
   * Slot :  inUseBy
   */
  public static final Property inUseBy =
    newProperty(0, "", null);

  /**
   * Get the {@code inUseBy} property.
   *
   * @see #inUseBy
   */
  public String getInUseBy() {
    // Display name of the local device this entry was added or matched to; empty means unused, and
    // the view clears it on other entries naming the same device.
    return getString(inUseBy);
  }

  /**
   * Set the {@code inUseBy} property.
   *
   * @see #inUseBy
   */
  public void setInUseBy(String v) {
    setString(inUseBy, v, null);
  }

  /*- Generated -------------------------------------------------------------------*/
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCameraLearnEntry.class);
}
