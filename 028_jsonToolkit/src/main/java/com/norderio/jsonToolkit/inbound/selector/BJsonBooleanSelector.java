package com.norderio.jsonToolkit.inbound.selector;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class for selectors that produce a boolean. out is transient, so it is not saved and starts
 * at false again after a restart. It is read-only, so only the selector writes it.
 */
@NiagaraType
@NiagaraProperty(
  name = "out",
  type = "boolean",
  defaultValue = "BBoolean.DEFAULT",
  flags = Flags.TRANSIENT | Flags.READONLY | Flags.SUMMARY
)
@SuppressWarnings("unused")
public abstract class BJsonBooleanSelector
  extends BJsonSelector
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "out"

  /**
   * Slot for the {@code out} property.
   * The selected field
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(Flags.TRANSIENT | Flags.READONLY | Flags.SUMMARY, BBoolean.DEFAULT, null);

  /**
   * Get the {@code out} property.
   * The selected field
   * @see #out
   */
  public boolean getOut() { return getBoolean(out); }

  /**
   * Set the {@code out} property.
   * The selected field
   * @see #out
   */
  public void setOut(boolean v) { setBoolean(out, v, null); }

  //endregion Property "out"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonBooleanSelector.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public Property getOutProperty()
  {
    // Tells the base class which slot holds the result.
    return out;
  }
}
