// Stand-in for the host framework's JSON library (module absent): org.json's tokener.
package com.tridium.json;

import java.io.Reader;

public class JSONTokener
  extends org.json.JSONTokener
{
  public JSONTokener(Reader reader) { super(reader); }
  public JSONTokener(String s) { super(s); }
  public JSONTokener(java.io.InputStream in) { super(in); }
}
