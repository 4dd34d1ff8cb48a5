// Stand-in for the fox module's channels of a connection, by name (fox module absent): the prototype registry that services add their channels to.
package com.tridium.fox.sys;

import java.util.HashMap;

import javax.baja.sys.BValue;

public class BFoxChannelRegistry
  extends HashMap<String, BValue>
{
  /** The prototypes channels are made from, by name. */
  public static BFoxChannelRegistry getPrototype() { return PROTOTYPE; }

  public void add(String name, BValue channel) { put(name, channel); }

  private static final BFoxChannelRegistry PROTOTYPE = new BFoxChannelRegistry();
}
