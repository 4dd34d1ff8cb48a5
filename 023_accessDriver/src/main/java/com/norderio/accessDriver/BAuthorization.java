package com.norderio.accessDriver;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAuthorization - holds an authorization string and the handle of its source.
 */
@NiagaraType
@NiagaraProperties({
  // authorization is the visible value; sourceHandle is hidden and records the handle of the
  // component that supplied it.
  @NiagaraProperty
  (
    name = "authorization",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty
  (
    name = "sourceHandle",
    type = "String",
    defaultValue = "",
    flags = Flags.HIDDEN
  )
})
public class BAuthorization extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "authorization"

  /**
   * Slot for the {@code authorization} property.
   * @see #getAuthorization
   * @see #setAuthorization
   */
  public static final Property authorization = newProperty(0, "", null);

  /**
   * Get the {@code authorization} property.
   * @see #authorization
   */
  public String getAuthorization() { return getString(authorization); }

  /**
   * Set the {@code authorization} property.
   * @see #authorization
   */
  public void setAuthorization(String v) { setString(authorization, v, null); }

  //endregion Property "authorization"

  //region Property "sourceHandle"

  /**
   * Slot for the {@code sourceHandle} property.
   * @see #getSourceHandle
   * @see #setSourceHandle
   */
  public static final Property sourceHandle = newProperty(Flags.HIDDEN, "", null);

  /**
   * Get the {@code sourceHandle} property.
   * @see #sourceHandle
   */
  public String getSourceHandle() { return getString(sourceHandle); }

  /**
   * Set the {@code sourceHandle} property.
   * @see #sourceHandle
   */
  public void setSourceHandle(String v) { setString(sourceHandle, v, null); }

  //endregion Property "sourceHandle"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // Both properties default to empty strings, so an unset authorization reads as "" rather than
  // null.
  public static final Type TYPE = Sys.loadType(BAuthorization.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


}
