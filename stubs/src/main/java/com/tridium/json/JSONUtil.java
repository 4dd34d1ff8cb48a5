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

  /** The string at the index of the array; throws when it is missing or not a string. */
  public static String getString(org.json.JSONArray array, int index)
  {
    return array.getString(index);
  }

  /** The elements of the array as a list that cannot be changed. */
  @SuppressWarnings("unchecked")
  public static <T> java.util.List<T> toUnmodifiableList(org.json.JSONArray array)
  {
    return java.util.Collections.unmodifiableList((java.util.List<T>)array.toList());
  }
}
