// Stand-in for the host framework's JSON library (module absent): typed reads of JSON values.
package com.tridium.json;

public final class JSONUtil
{
  private JSONUtil() {}

  /** The string member of the object; throws when it is missing or not a string. */
  public static String getString(org.json.JSONObject obj, String key)
  {
    return obj.getString(key);
  }
}
