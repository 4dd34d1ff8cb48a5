// Stand-in for the fox module's channels of a connection, by name (fox module absent): the prototype registry that services add their channels to.
package com.tridium.fox.sys;

import java.util.HashMap;

import javax.baja.sys.BValue;

public class BFoxChannelRegistry
  extends HashMap<String, BValue>
{
  /** The prototypes channels are made from, by name. */
  public static BFoxChannelRegistry getPrototype() { return PROTOTYPE; }

  public BFoxChannelRegistry() { this(null); }

  /** The channels of a connection end: those made from prototypes send over it. */
  public BFoxChannelRegistry(BFoxConnection owner) { this.owner = owner; }

  public void add(String name, BValue channel) { put(name, channel); }

  /** The channel registered under the name, null when there is none. */
  public BValue getProperty(String name) { return get(name); }

  /** The channel of the name; a connection's registry makes it from its prototype when it has none yet. */
  public BValue get(Object name)
  {
    BValue c = super.get(name);
    return c == null && owner != null && PROTOTYPE.get(name) instanceof BFoxChannel ? get((String)name, BFoxChannel.TYPE) : c;
  }

  /** The channel of the name, made from its prototype when this registry has none yet: opened on the session of a session's connection, else bound to the connection. */
  public synchronized BFoxChannel get(String name, javax.baja.sys.Type type)
  {
    BValue c = super.get(name);
    if (c == null && this != PROTOTYPE)
    {
      BValue proto = PROTOTYPE.get(name);
      c = (BValue)(proto != null ? proto.getType() : type).getInstance();
      BFoxSession session = owner instanceof BFoxClientConnection ? ((BFoxClientConnection)owner).foxSession : null;
      if (session != null && c instanceof BFoxChannel) ((BFoxChannel)c).open(session);
      else if (owner != null && c instanceof BFoxChannel) ((BFoxChannel)c).bind(owner);
      put(name, c);
    }
    if (!type.getTypeClass().isInstance(c)) throw new IllegalStateException("No fox channel " + name);
    return (BFoxChannel)c;
  }

  /** The file channel of the connection. */
  public com.tridium.fox.sys.file.BFileChannel getFileChannel() { return (com.tridium.fox.sys.file.BFileChannel)get("file", com.tridium.fox.sys.file.BFileChannel.TYPE); }

  private static final BFoxChannelRegistry PROTOTYPE = new BFoxChannelRegistry();
  // the fox module's own channels, on every connection
  static { PROTOTYPE.add("data", new com.tridium.fox.sys.data.BDataChannel()); }
  private final BFoxConnection owner;
}
