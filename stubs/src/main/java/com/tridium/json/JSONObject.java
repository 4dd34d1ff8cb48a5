// Stand-in for the host framework's JSON object (its copy of the org.json library), backed by org.json.
package com.tridium.json;

public class JSONObject
  extends org.json.JSONObject
{
  public JSONObject(String source)
  {
    super(new JSONTokener(source));
  }

  /** The map's entries; nested objects and arrays as this package's, as a parsed text gives them. */
  public JSONObject(java.util.Map<?, ?> map)
  {
    super(map);
    for (String k : new java.util.ArrayList<>(keySet()))
      if (opt(k) instanceof org.json.JSONObject || opt(k) instanceof org.json.JSONArray) put(k, new JSONTokener(opt(k).toString()).nextValue());
  }

  public JSONObject()
  {
  }

  public JSONObject(JSONTokener x)
  {
    super(x);
  }

  /** The array at the key, or null when there is none. */
  @Override
  public JSONArray optJSONArray(String key)
  {
    org.json.JSONArray a = super.optJSONArray(key);
    return a == null ? null : a instanceof JSONArray ? (JSONArray)a : new JSONArray(a.toString());
  }

  @Override
  /** The object at the key; a missing or non-object value throws this library's JSONException. */
  public JSONObject getJSONObject(String key)
  {
    // Always a new object rebuilt from the text, so changes to it do not reach this object, unlike
    // org.json, which returns the held one.
    try { return new JSONObject(super.getJSONObject(key).toString()); }
    catch (org.json.JSONException e) { throw e instanceof JSONException ? e : new JSONException(e.getMessage(), e); }
  }

  // this package's object back from each put, so that puts chain on it
  @Override public JSONObject put(String key, Object value) { super.put(key, value); return this; }
  @Override public JSONObject put(String key, boolean value) { super.put(key, value); return this; }
  @Override public JSONObject put(String key, int value) { super.put(key, value); return this; }
  @Override public JSONObject put(String key, long value) { super.put(key, value); return this; }
  @Override public JSONObject put(String key, double value) { super.put(key, value); return this; }

  @Override
  public JSONObject optJSONObject(String key)
  {
    Object o = opt(key);
    return o instanceof JSONObject ? (JSONObject)o : o instanceof org.json.JSONObject ? new JSONObject(o.toString()) : null;
  }

  @Override
  public JSONArray getJSONArray(String key) { return new JSONArray(super.getJSONArray(key).toString()); }
}
