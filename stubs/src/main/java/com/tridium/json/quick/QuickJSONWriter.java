// Stand-in for the host framework's JSON library (module absent): makes a streaming writer on a character stream.
package com.tridium.json.quick;

import com.tridium.json.JSONWriter;

import java.io.Writer;

public class QuickJSONWriter
  extends JSONWriter
{
  public QuickJSONWriter(Writer out) { super(out); }

  public static JSONWriter make(Writer out) { return new JSONWriter(out); }
}
