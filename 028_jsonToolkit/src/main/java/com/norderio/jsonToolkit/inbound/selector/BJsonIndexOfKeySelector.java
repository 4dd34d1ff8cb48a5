package com.norderio.jsonToolkit.inbound.selector;

import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Outputs the index of the provided key in {@code key} within the JSON message.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "key",
  type = "String",
  defaultValue = "BString.DEFAULT"
)
@SuppressWarnings("unused")
public class BJsonIndexOfKeySelector
  extends BJsonNumericSelector
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "key"

  /**
   * Slot for the {@code key} property.
   * Name of the key to search for
   * @see #getKey
   * @see #setKey
   */
  public static final Property key = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code key} property.
   * Name of the key to search for
   * @see #key
   */
  public String getKey() { return getString(key); }

  /**
   * Set the {@code key} property.
   * Name of the key to search for
   * @see #key
   */
  public void setKey(String v) { setString(key, v, null); }

  //endregion Property "key"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonIndexOfKeySelector.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected void routeValue(BString message, Context cx)
   throws RoutingFailedException
  {
    // indexOfKey's result goes straight to out, and the key is not checked for emptiness. Note
    // that this helper takes the key before the logger, unlike hasKey and atArrayIndex.
    setOut(indexOfKey(message.toString(), getKey(), LOG));
  }

  @Override
  protected Property[] getRerunTriggers()
  {
    // A change to key is the trigger for running the lookup again.
    return new Property[]{key};
  }
}
