// Stand-in for the host framework's JSON library (module absent): org.json's streaming writer.
package com.tridium.json;

public class JSONWriter
  extends org.json.JSONWriter
{
  public JSONWriter(Appendable out) { super(out); }
}
