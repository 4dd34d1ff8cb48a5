package com.tridium.bql.filter;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This filter is the base class for any filter that filters on a
 * range of values between a minimum and maximum value. The class
 * enables or disables the representative values and depending upon
 * the type of filter that is derived from this class either
 * values are inclusive or exclusive.
 *
 */
@NiagaraType
@NiagaraProperties(
{
  // Both flags default to false, so a subclass with default settings applies no bound. Each flag
  // enables its bound on its own, letting a range be open at either end. Whether a bound is
  // inclusive is left to the subclass.
  @NiagaraProperty(
    name = "minEnabled",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "maxEnabled",
    type = "boolean",
    defaultValue = "false"
  )
}
)
public abstract class BRangeFilter
  extends BComponent
{
  /**
   * Slot for the <code>minEnabled</code> property.
   * If enabled, then there will be at least one range.
   * @see #getMinEnabled
   * @see #setMinEnabled
   */
  public static final Property minEnabled = newProperty(0,false,null);

  /**
   * Getter for the <code>minEnabled</code> property.
   * If enabled, then there will be at least one range.
   * @see #minEnabled
   */
  public boolean getMinEnabled() { return getBoolean(minEnabled); }

  /**
   * Setter for the <code>minEnabled</code> property.
   * If enabled, then there will be at least one range.
   * @see #minEnabled
   */
  public void setMinEnabled(boolean v) { setBoolean(minEnabled,v,null); }  
  
  /**
   * Slot for the <code>maxEnabled</code> property.
   * If enabled, then there will be at least one range.
   * @see #getMaxEnabled
   * @see #setMaxEnabled
   */
  public static final Property maxEnabled = newProperty(0,false,null);

  /**
   * Getter for the <code>maxEnabled</code> property.
   * If enabled, then there will be at least one range.
   * @see #maxEnabled
   */
  public boolean getMaxEnabled() { return getBoolean(maxEnabled); }

  /**
   * Setter for the <code>maxEnabled</code> property.
   * If enabled, then there will be at least one range.
   * @see #maxEnabled
   */
  public void setMaxEnabled(boolean v) { setBoolean(maxEnabled,v,null); }  
  
  
  /////////////////////////////////////////////////////////////////
  // Type
  /////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRangeFilter.class);
}
