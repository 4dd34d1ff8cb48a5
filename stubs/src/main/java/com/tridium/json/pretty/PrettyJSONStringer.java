// Stand-in for the host framework's JSON library (module absent): a string writer whose text is indented.
package com.tridium.json.pretty;

import com.tridium.json.JSONStringer;

public class PrettyJSONStringer
  extends JSONStringer
{
  public PrettyJSONStringer(int indent) { this.indent = indent; }

  /** The text written, indented by the given number of spaces a level; null until it is ended. */
  public String toString()
  {
    String s = super.toString();
    if (s == null) return null;
    return s.startsWith("[") ? new org.json.JSONArray(s).toString(indent) : new org.json.JSONObject(s).toString(indent);
  }

  private final int indent;
}
