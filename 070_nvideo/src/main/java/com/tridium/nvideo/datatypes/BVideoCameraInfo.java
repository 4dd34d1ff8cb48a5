package com.tridium.nvideo.datatypes;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *    BVideoCameraInfo
 *
 */
@NiagaraType
@NiagaraProperties
(
  {
    // Capability flags for a camera. All six default to false, so a new instance claims no control
    // support until each flag is set.
    @NiagaraProperty(
      name = "supportsPanTilt",
      type = "boolean",
      defaultValue = "false"
    ),
    @NiagaraProperty(
      name = "supportsZoom",
      type = "boolean",
      defaultValue = "false"
    ),
    @NiagaraProperty(
      name = "supportsFocus",
      type = "boolean",
      defaultValue = "false"
    ),                                                              
    @NiagaraProperty(
      name = "supportsIris",
      type = "boolean",
      defaultValue = "false"
    ),
    @NiagaraProperty(
      name = "supportsMoveToPreset",
      type = "boolean",
      defaultValue = "false"
    ),
    @NiagaraProperty(
      name = "supportsStorePreset",
      type = "boolean",
      defaultValue = "false"
    )
  }
)
public class BVideoCameraInfo
  extends BStruct
{
//region Class Declarations
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "supportsPanTilt"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code supportsPanTilt} property.
   * @see #getSupportsPanTilt
   * @see #setSupportsPanTilt
   */
  public static final Property supportsPanTilt = newProperty(0, false, null);

  /** Get the {@code supportsPanTilt} property. */
  public boolean getSupportsPanTilt() { return getBoolean(supportsPanTilt); }
  /**
   * Set the {@code supportsPanTilt} property.
   * @see #supportsPanTilt
   */
  public void setSupportsPanTilt(boolean v) { setBoolean(supportsPanTilt, v, null); }

////////////////////////////////////////////////////////////////
// Property "supportsZoom"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code supportsZoom} property.
   * @see #getSupportsZoom
   * @see #setSupportsZoom
   */
  public static final Property supportsZoom = newProperty(0, false, null);

  /** Get the {@code supportsZoom} property. */
  public boolean getSupportsZoom() { return getBoolean(supportsZoom); }
  /**
   * Set the {@code supportsZoom} property.
   * @see #supportsZoom
   */
  public void setSupportsZoom(boolean v) { setBoolean(supportsZoom, v, null); }

////////////////////////////////////////////////////////////////
// Property "supportsFocus"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code supportsFocus} property.
   * @see #getSupportsFocus
   * @see #setSupportsFocus
   */
  public static final Property supportsFocus = newProperty(0, false, null);

  /** Get the {@code supportsFocus} property. */
  public boolean getSupportsFocus() { return getBoolean(supportsFocus); }
  /**
   * Set the {@code supportsFocus} property.
   * @see #supportsFocus
   */
  public void setSupportsFocus(boolean v) { setBoolean(supportsFocus, v, null); }

////////////////////////////////////////////////////////////////
// Property "supportsIris"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code supportsIris} property.
   * @see #getSupportsIris
   * @see #setSupportsIris
   */
  public static final Property supportsIris = newProperty(0, false, null);

  /** Get the {@code supportsIris} property. */
  public boolean getSupportsIris() { return getBoolean(supportsIris); }
  /**
   * Set the {@code supportsIris} property.
   * @see #supportsIris
   */
  public void setSupportsIris(boolean v) { setBoolean(supportsIris, v, null); }

////////////////////////////////////////////////////////////////
// Property "supportsMoveToPreset"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code supportsMoveToPreset} property.
   * @see #getSupportsMoveToPreset
   * @see #setSupportsMoveToPreset
   */
  public static final Property supportsMoveToPreset = newProperty(0, false, null);

  /** Get the {@code supportsMoveToPreset} property. */
  public boolean getSupportsMoveToPreset() { return getBoolean(supportsMoveToPreset); }
  /**
   * Set the {@code supportsMoveToPreset} property.
   * @see #supportsMoveToPreset
   */
  public void setSupportsMoveToPreset(boolean v) { setBoolean(supportsMoveToPreset, v, null); }

////////////////////////////////////////////////////////////////
// Property "supportsStorePreset"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code supportsStorePreset} property.
   * @see #getSupportsStorePreset
   * @see #setSupportsStorePreset
   */
  public static final Property supportsStorePreset = newProperty(0, false, null);

  /** Get the {@code supportsStorePreset} property. */
  public boolean getSupportsStorePreset() { return getBoolean(supportsStorePreset); }
  /**
   * Set the {@code supportsStorePreset} property.
   * @see #supportsStorePreset
   */
  public void setSupportsStorePreset(boolean v) { setBoolean(supportsStorePreset, v, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Class Declarations
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BVideoCameraInfo.class);

  /**
   * True if this instance has all options enabled
   */
  public boolean areAllEnabled()
  {
    // The result is true only when every one of the six flags is set. A single false flag,
    // including any left at its default, makes it false.
    return getSupportsPanTilt()
        && getSupportsZoom()
        && getSupportsFocus()
        && getSupportsIris()
        && getSupportsMoveToPreset()
        && getSupportsStorePreset()
        ;
  }
  
  /**
   * Enables all options.
   * 
   * @param all true to enable all, false to disable all
   */
  public void enableAll(boolean all)
  {
    // Each flag is set separately and in this order. Anything watching these properties therefore
    // sees six individual changes, not one combined change.
    setSupportsPanTilt(all);
    setSupportsZoom(all);
    setSupportsFocus(all);
    setSupportsIris(all);
    setSupportsMoveToPreset(all);
    setSupportsStorePreset(all);
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public String toString(Context cx)
  {
    // This returns a fixed placeholder string whatever the flag values are, so the text form
    // cannot be used to tell two instances apart.
    return "...";
  }
}
