package com.norderio.jsonToolkit.inbound.selector;

import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import net.minidev.json.JSONArray;

/**
 * Uses the JsonPath {@code length()} path function to retrieve the length
 * of the provided {@code key} out of a JSON object or array.
 * Outputs 0 if no result is found; does nothing if {@code key} is empty.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "key",
  type = "String",
  defaultValue = "BString.DEFAULT"
)
@SuppressWarnings("unused")
public class BJsonLengthSelector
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

  public static final Type TYPE = Sys.loadType(BJsonLengthSelector.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected void routeValue(BString message, Context cx)
   throws RoutingFailedException
  {
    if (getKey().isEmpty())
    { return; }

    // Runs a deep scan followed by length(), so key "classes" becomes "$..classes.length()". This
    // yields one length per match.
    JSONArray result = runJsonPathQuery(message.getString(),
        "$.." + getKey() + ".length()", JSONArray.class);
    // When nothing matches, out is set to 0 instead of keeping its old value.
    if (result.isEmpty())
    {
      setOut(0.0);
    }
    else
    {
      // Only the first match's length is used. With matching arrays of 2 and 5 items, out becomes
      // 2. The cast requires that element to be an Integer.
      setOut((int)result.iterator().next());
    }
  }

  @Override
  protected Property[] getRerunTriggers()
  {
    return new Property[]{key};
  }
}
