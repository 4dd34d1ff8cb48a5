package com.norderio.jsonToolkit.inbound.selector;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Outputs whether the JSON message contains the key set in {@code key}.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "key",
  type = "String",
  defaultValue = "BString.DEFAULT"
)
@SuppressWarnings("unused")
public class BJsonContainsKey
  extends BJsonBooleanSelector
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

  public static final Type TYPE = Sys.loadType(BJsonContainsKey.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void routeValue(BString payload, Context cx)
  {
    // Every message overwrites out with hasKey's result. The key is passed through as is, even
    // when empty. The JsonPath selectors instead return early on an empty key.
    final boolean contains = hasKey(payload.toString(), LOG, getKey());
    setOut(contains);
  }

  @Override
  protected Property[] getRerunTriggers()
  {
    // A change to key is the trigger for running this check again.
    return new Property[]{key};
  }
}
