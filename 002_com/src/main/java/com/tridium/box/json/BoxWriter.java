/*
 * A QuickJSONWriter that is also a JSONString: it exposes the text written so far and can check
 * whether that text parses as a single JSON object.
 */
package com.tridium.box.json;

import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONString;
import com.tridium.json.quick.QuickJSONWriter;

import java.io.StringWriter;
import java.io.Writer;

public class BoxWriter
  extends QuickJSONWriter
  implements JSONString
{

  public BoxWriter()
  {
    super(new StringWriter());
  }

  public BoxWriter(Writer w)
  {
    super(w);
  }

  public boolean isValidJSON()
  {
    try
    {
      // Re-parses the full text on every call; an array such as [1] or unfinished output counts as
      // invalid.
      new JSONObject(toJSONString());
      return true;
    }
    catch(JSONException e)
    {
      return false;
    }
  }

  public String toStringOrNull()
  {
    return isValidJSON() ? toString() : null;
  }

  @Override
  public String toString()
  {
    // With the default constructor this is the accumulated StringWriter text; with another Writer
    // it is whatever that writer's toString returns.
    return writer.toString();
  }

  public String toJSONString()
  {
    return toString();
  }
}
