package com.norderio.isom;

import java.io.BufferedReader;
import java.io.IOException;

import com.tridium.json.JSONObject;
import com.tridium.orion.BOrionObject;

import javax.baja.sys.Property;
import javax.baja.web.WebOp;

/**
 * Reads the JSON body of a request and writes the ids of objects.
 */
public final class JSONUtil
  implements IsomConstants
{
  private JSONUtil() {}

  public static JSONObject getJSONObjectFromWebOp(WebOp op)
    throws IOException
  {
    StringBuilder body = new StringBuilder();
    try (BufferedReader in = op.getRequest().getReader())
    {
      // Each line gets its '\n' back because readLine strips line endings. The body text is then
      // parsed as it arrived.
      for (String line = in.readLine(); line != null; line = in.readLine()) body.append(line).append('\n');
    }
    return new JSONObject(body.toString());
  }

  /** A success holding the id of the object (or the ids, when there are several). */
  public static JSONObject getJSONObjectWithIds(BOrionObject[] objects, Property idProperty)
  {
    JSONObject json = new JSONObject().put(STATUS_CODE, RESOURCE_OK);
    // A single object gives ID as one string. Any other count gives an array of strings, and zero
    // objects give an empty array.
    if (objects.length == 1) return json.put(ID, objects[0].get(idProperty).toString());
    com.tridium.json.JSONArray ids = new com.tridium.json.JSONArray();
    for (BOrionObject o : objects) ids.put(o.get(idProperty).toString());
    return json.put(ID, ids);
  }
}
