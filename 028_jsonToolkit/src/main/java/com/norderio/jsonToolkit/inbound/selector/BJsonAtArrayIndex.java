package com.norderio.jsonToolkit.inbound.selector;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Outputs the value at the provided index of the JSON array.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "index",
  type = "int",
  defaultValue = "0",
  facets = @Facet(name="BFacets.MIN", value="BInteger.make(0)")
)
@SuppressWarnings("unused")
public class BJsonAtArrayIndex
  extends BJsonStringSelector
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "index"

  /**
   * Slot for the {@code index} property.
   * The index to retrieve
   * @see #getIndex
   * @see #setIndex
   */
  public static final Property index = newProperty(0, 0, BFacets.make("min", BInteger.make(0)));

  /**
   * Get the {@code index} property.
   * The index to retrieve
   * @see #index
   */
  public int getIndex() { return getInt(index); }

  /**
   * Set the {@code index} property.
   * The index to retrieve
   * @see #index
   */
  public void setIndex(int v) { setInt(index, v, null); }

  //endregion Property "index"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonAtArrayIndex.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected void routeValue(BString message, Context cx)
  {
    // A null result from atArrayIndex is passed on as a null out value, rather than being turned
    // into a string. The index facet has a minimum of 0.
    final Object valueAtIndex = atArrayIndex(message.toString(), LOG, getIndex());
    setOutValue(valueAtIndex == null ? null : valueAtIndex.toString());
  }

  @Override
  protected Property[] getRerunTriggers()
  {
    // index is the property whose change re-runs this selector.
    return new Property[]{index};
  }
}
