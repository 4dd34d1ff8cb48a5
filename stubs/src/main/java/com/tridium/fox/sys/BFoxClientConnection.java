// Stand-in for the host framework's fox client connection (fox module absent): the channels opened on it, by name.
package com.tridium.fox.sys;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxClientConnection
  extends BFoxConnection
{
  /** A holder that keeps the connection engaged while it needs it. */
  public interface Interest
  {
  }

  /** Holds the connection open for the interest; fails at once when it is not connected. */
  public void engageNoRetry(Interest interest)
    throws java.io.IOException
  {
    if (!isConnected()) throw new java.io.IOException("Fox connection not open");
    interests.add(interest);
  }

  public void disengage(Interest interest)
  {
    interests.remove(interest);
  }

  private final java.util.Set<Interest> interests = java.util.concurrent.ConcurrentHashMap.newKeySet();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxClientConnection.class);
}
