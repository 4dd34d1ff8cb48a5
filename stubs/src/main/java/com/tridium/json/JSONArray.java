// Stand-in for the host framework's JSON library (module absent): org.json's array, giving this package's types back.
package com.tridium.json;

import java.util.Collection;

public class JSONArray
  extends org.json.JSONArray
{
  public JSONArray() {}
  public JSONArray(JSONTokener x) { super(x); }
  public JSONArray(Collection<?> c) { super(c); }
  public JSONArray(String s) { super(s); }

  @Override
  public JSONObject getJSONObject(int index) { return new JSONObject(super.getJSONObject(index).toString()); }

  @Override
  public JSONArray getJSONArray(int index) { return new JSONArray(super.getJSONArray(index).toString()); }
}
