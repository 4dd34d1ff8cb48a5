// Stand-in for the host framework's JSON library (module absent): a writer into a string.
package com.tridium.json;

import java.io.StringWriter;

public class JSONStringer
  extends JSONWriter
{
  public JSONStringer() { super(new StringWriter()); }

  /** The text written, once the outermost object or array is ended; else null. */
  public String toString() { return mode == 'd' ? writer.toString() : null; }
}
