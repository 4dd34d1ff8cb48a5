// Stand-in for the host framework's JSON library (module absent): org.json's streaming writer.
package com.tridium.json;

public class JSONWriter
  extends org.json.JSONWriter
{
  public JSONWriter(Appendable out) { super(out); }

  // this package's writer back from each step, so that calls chain on it
  @Override public JSONWriter array() { super.array(); return this; }
  @Override public JSONWriter endArray() { super.endArray(); return this; }
  @Override public JSONWriter object() { super.object(); return this; }
  @Override public JSONWriter endObject() { super.endObject(); return this; }
  @Override public JSONWriter key(String key) { super.key(key); return this; }
  @Override public JSONWriter value(boolean b) { super.value(b); return this; }
  @Override public JSONWriter value(double d) { super.value(d); return this; }
  @Override public JSONWriter value(long l) { super.value(l); return this; }
  @Override public JSONWriter value(Object o) { super.value(o); return this; }
}
