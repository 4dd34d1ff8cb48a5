// Stand-in for the host framework's JSON library (module absent): a value that writes itself as JSON text.
package com.tridium.json;

public interface JSONString
  extends org.json.JSONString
{
}
