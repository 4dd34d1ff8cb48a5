// Stand-in for the OPC UA SDK's server table (absent): server URIs by index, index 0 this server.
package com.galbevo.ua.stack.common;

import java.util.ArrayList;
import java.util.List;

public class ServerTable
{
  private final List<String> uris = new ArrayList<>();

  public synchronized int add(String uri)
  {
    int i = uris.indexOf(uri);
    if (i >= 0) return i;
    uris.add(uri);
    return uris.size() - 1;
  }

  public synchronized String getUri(int index) { return index >= 0 && index < uris.size() ? uris.get(index) : null; }
}
