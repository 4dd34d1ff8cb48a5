// Stand-in for the host framework's JSON library (module absent): org.json's tokener.
package com.tridium.json;

import java.io.Reader;

public class JSONTokener
  extends org.json.JSONTokener
{
  public JSONTokener(Reader reader) { super(reader); }
  public JSONTokener(String s) { super(s); }
  public JSONTokener(java.io.InputStream in) { super(in); }

  /** Objects and arrays are read as this package's types, nested ones included. */
  @Override
  public Object nextValue()
  {
    char c = nextClean();
    back();
    if (c == '{') return new JSONObject(this);
    if (c == '[') return new JSONArray(this);
    return super.nextValue();
  }

  @Override
  public JSONException syntaxError(String message) { return new JSONException(message + toString()); }

  @Override
  public JSONException syntaxError(String message, Throwable cause) { return new JSONException(message + toString(), cause); }
}
