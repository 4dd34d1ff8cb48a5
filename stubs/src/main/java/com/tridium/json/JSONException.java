// Stand-in for the host framework's JSON library (module absent): its error, an org.json error.
package com.tridium.json;

public class JSONException
  extends org.json.JSONException
{
  public JSONException(String message) { super(message); }
  public JSONException(String message, Throwable cause) { super(message, cause); }
}
