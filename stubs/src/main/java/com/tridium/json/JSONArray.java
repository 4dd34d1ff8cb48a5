// Stand-in for the host framework's JSON library (module absent): org.json's array, giving this package's types back.
package com.tridium.json;

import java.util.Collection;

public class JSONArray
  extends org.json.JSONArray
{
  public JSONArray() {}
  public JSONArray(JSONTokener x) { super(x); }
  public JSONArray(Collection<?> c) { super(c); }
  public JSONArray(String s) { super(new JSONTokener(s)); }
  /** The elements of a Java array. */
  public JSONArray(Object array) { super(array); }

  /** The elements, objects and arrays as this package's types. */
  @Override
  public java.util.Iterator<Object> iterator()
  {
    java.util.List<Object> list = new java.util.ArrayList<>();
    for (int i = 0; i < length(); ++i)
    {
      Object o = opt(i);
      if (o instanceof org.json.JSONObject && !(o instanceof JSONObject)) o = new JSONObject(o.toString());
      else if (o instanceof org.json.JSONArray && !(o instanceof JSONArray)) o = new JSONArray(o.toString());
      list.add(o);
    }
    return list.iterator();
  }

  /**
   * Always a new copy built from the text, so changes to it miss this array, unlike org.json.
   */
  @Override
  public JSONObject getJSONObject(int index) { return new JSONObject(super.getJSONObject(index).toString()); }

  @Override
  public JSONArray getJSONArray(int index) { return new JSONArray(super.getJSONArray(index).toString()); }
}
