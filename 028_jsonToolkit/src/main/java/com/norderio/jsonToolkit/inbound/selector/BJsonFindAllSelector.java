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
 * Uses a provided JsonPath `key` to find all
 *  possible results in a JSON response, and returns them as an array. Will find nested
 *  keys as well using the `$..` syntax, for example:
 *  Given the JSON-
 *  ```
 *  [
 *   {
 *    "name": "userA",
 *    "classes": [
 *      {"name": "math", "grade": "A"},
 *      {"name": "english", "grade": "B"}
 *    ],
 *    "id": "userA_id"
 *   },
 *   {
 *    "name": "userB",
 *    "classes": [
 *      {"name": "math", "grade": "B"},
 *      {"name": "english", "grade": "A"}
 *    ],
 *    "id": "userB_id"
 *   }
 *  ]
 *  ```
 *
 * With a key of "classes", the output would be written to {@code out} as an array:
 * ```
 *  [
 *   [
 *    {"name": "math", "grade": "A"},
 *    {"name": "english", "grade": "B"}
 *   ],
 *   [
 *    {"name": "math", "grade": "B"},
 *    {"name": "english", "grade": "A"}
 *   ]
 *  ]
 * ```
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "key",
  type = "String",
  defaultValue = "BString.DEFAULT"
)
@SuppressWarnings("unused")
public class BJsonFindAllSelector
  extends BJsonStringSelector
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

  public static final Type TYPE = Sys.loadType(BJsonFindAllSelector.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected void routeValue(BString message, Context cx)
   throws RoutingFailedException
  {
    // Without a key the query would be just "$..". Routing therefore stops here, and out keeps its
    // previous value.
    if (getKey().isEmpty())
    { return; }

    // The deep-scan prefix finds the key at any depth, so "classes" becomes "$..classes". The key
    // is inserted unescaped, which means any dots or brackets in it are read as JsonPath syntax.
    JSONArray resultArray =
      runJsonPathQuery(message.getString(), "$.." + getKey(), JSONArray.class);
    // All matches are written as a single JSON array string. When nothing matches, the deep scan
    // gives an empty array, "[]".
    setOut(resultArray.toJSONString());
  }

  @Override
  protected Property[] getRerunTriggers()
  {
    return new Property[]{key};
  }
}
