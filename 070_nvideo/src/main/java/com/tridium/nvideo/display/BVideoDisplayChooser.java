package com.tridium.nvideo.display;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVideoDisplayChooser holds the selected video display and video system ords.
 *
 */
@NiagaraType
@NiagaraProperties
(
  {
    // Both ords default to BOrd.NULL, which means nothing has been selected yet.
    @NiagaraProperty(
      name = "videoDisplayOrd",
      type = "BOrd",
      defaultValue = "BOrd.NULL"
    ),
    @NiagaraProperty(
      name = "videoSystemOrd",
      type = "BOrd",
      defaultValue = "BOrd.NULL"
    )
  }
)
public class BVideoDisplayChooser
  extends BStruct
{
//region Class Declarations
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "videoDisplayOrd"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code videoDisplayOrd} property.
   * @see #getVideoDisplayOrd
   * @see #setVideoDisplayOrd
   */
  public static final Property videoDisplayOrd = newProperty(0, BOrd.NULL, null);

  /** Get the {@code videoDisplayOrd} property. */
  public BOrd getVideoDisplayOrd() { return (BOrd)get(videoDisplayOrd); }
  /**
   * Set the {@code videoDisplayOrd} property.
   * @see #videoDisplayOrd
   */
  public void setVideoDisplayOrd(BOrd v) { set(videoDisplayOrd, v, null); }

////////////////////////////////////////////////////////////////
// Property "videoSystemOrd"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code videoSystemOrd} property.
   * @see #getVideoSystemOrd
   * @see #setVideoSystemOrd
   */
  public static final Property videoSystemOrd = newProperty(0, BOrd.NULL, null);

  /** Get the {@code videoSystemOrd} property. */
  public BOrd getVideoSystemOrd() { return (BOrd)get(videoSystemOrd); }
  /**
   * Set the {@code videoSystemOrd} property.
   * @see #videoSystemOrd
   */
  public void setVideoSystemOrd(BOrd v) { set(videoSystemOrd, v, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Class Declarations
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BVideoDisplayChooser.class);
}
