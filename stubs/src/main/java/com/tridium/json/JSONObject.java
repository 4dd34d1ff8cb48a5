// Stand-in for the host framework's JSON object (its copy of the org.json library), backed by org.json.
package com.tridium.json;

public class JSONObject
  extends org.json.JSONObject
{
  public JSONObject(String source)
  {
    super(source);
  }
}
