// Stand-in for the host framework's fox client connection (fox module absent): the channels opened on it, by name.
package com.tridium.fox.sys;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxClientConnection
  extends BObject
{
  public Map<String, Object> getChannels() { return channels; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxClientConnection.class);

  private final Map<String, Object> channels = new HashMap<>();
}
