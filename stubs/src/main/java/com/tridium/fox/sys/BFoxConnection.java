// Stand-in for the fox module's connection (fox module absent): the channels of one end, joined in this process to the other end's.
package com.tridium.fox.sys;

import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;

import java.io.IOException;
import java.util.Optional;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;

public abstract class BFoxConnection
  extends javax.baja.sys.BComponent
{
  /** The channels this end serves, by name. */
  public BFoxChannelRegistry getChannels() { return channels; }

  /**
   * Joins two ends: each end's requests are processed by the other end's channel of the same name;
   * a client end's credentials log in at the other end's station, when they can (BFoxClientConnection.linkTo).
   */
  public static void link(BFoxConnection a, BFoxConnection b)
  {
    a.peer = b;
    b.peer = a;
    try { if (b.loggedIn == null && a instanceof BFoxClientConnection) b.loggedIn = atOtherEnd(b.station(), ((BFoxClientConnection)a)::logIn); }
    catch (Exception e) { /* no user: the end is granted nothing */ }
    byte[] key = new byte[32];
    new java.security.SecureRandom().nextBytes(key);
    a.sharedKey = b.sharedKey = key;
  }

  /** Reaches the other end of the given end: the stand-in's ends meet in this process, so a second connection to a station reaches the one end it has. */
  public void connectLike(BFoxConnection end)
  {
    end.open();
    peer = end.peer;
    sharedKey = end.sharedKey;
  }

  /** The key both ends of the link share; null before the link. */
  public com.tridium.nre.security.ISecretBytesSupplier getSharedKey()
  {
    byte[] key = sharedKey;
    return key == null ? null : new com.tridium.nre.security.ISecretBytesSupplier()
    {
      public com.tridium.nre.security.ISecretBytesSupplier newCopy() { return this; }
      public com.tridium.nre.security.SecretBytes get() { return new com.tridium.nre.security.SecretBytes(key, true); }
    };
  }

  /**
   * The other end's channel of the name; made there, bound to that end, when it has none yet: from
   * its prototype, else of the type of this end's channel of the name (one name, one channel class
   * at both ends); or null.
   */
  BFoxChannel peerChannel(String name)
  {
    if (!open()) return null;
    Object c = peer.channels.get(name);
    Object mine = channels.get(name);
    if (c == null && BFoxChannelRegistry.getPrototype().get(name) instanceof BFoxChannel) c = peer.channels.get(name, BFoxChannel.TYPE);
    else if (c == null && mine instanceof BFoxChannel) c = peer.channels.get(name, ((BFoxChannel)mine).getType());
    return c instanceof BFoxChannel ? (BFoxChannel)c : null;
  }

  private volatile byte[] sharedKey;

  /** Whether the end is linked; a client end opens when it can (BFoxClientConnection). */
  boolean open() { return peer != null; }

  /** The station this end belongs to: the root of its component space (or of the component it was opened for), else the running one. */
  javax.baja.sys.BStation station()
  {
    javax.baja.space.BComponentSpace space = target instanceof javax.baja.sys.BComponent && getComponentSpace() == null ? ((javax.baja.sys.BComponent)target).getComponentSpace() : getComponentSpace();
    return space != null && space.getRootComponent() instanceof javax.baja.sys.BStation ? (javax.baja.sys.BStation)space.getRootComponent() : Sys.getStation();
  }

  /** The station at the other end, or null before the link. */
  javax.baja.sys.BStation peerStation() { return open() ? peer.station() : null; }

  /** The other end does the work as its station: that station is the running one for the thread meanwhile. */
  public <T> T atOtherEnd(java.util.concurrent.Callable<T> work)
    throws Exception
  {
    return atOtherEnd(peer == null ? Sys.getStation() : peer.station(), work);
  }

  static <T> T atOtherEnd(javax.baja.sys.BStation station, java.util.concurrent.Callable<T> work)
    throws Exception
  {
    javax.baja.sys.BStation was = Sys.setThreadStation(station);
    try { return work.call(); }
    finally { Sys.setThreadStation(was); }
  }

  /** The user the other end logged in as at this end (a server end's); null when none did. */
  javax.baja.user.BUser remoteUser() { return loggedIn; }

  /** The user the client end's credentials logged in as, on the server end its link made. */
  volatile javax.baja.user.BUser loggedIn;

  public boolean isConnected()
  {
    return open();
  }

  /** The framework version of the other end: this process's, unless the end was given another. */
  public Version getRemoteVersion()
  {
    return remoteVersion != null ? remoteVersion : new Version(Sys.getBajaVersion());
  }

  public void setRemoteVersion(Version v) { remoteVersion = v; }
  private volatile Version remoteVersion;

  /** The component the connection was opened for, such as the remote station, when it is of the class. */
  public <T> Optional<T> getConnectionTarget(Class<T> cls)
  {
    return cls.isInstance(target) ? Optional.of(cls.cast(target)) : Optional.empty();
  }

  public void setConnectionTarget(Object target)
  {
    this.target = target;
  }

  /** Has the other end's channel named in the request process it. */
  public FoxResponse sendSync(FoxRequest request)
    throws Exception
  {
    BFoxChannel channel = peerChannel(request.channel);
    if (channel == null) throw new IOException("No fox channel " + request.channel + " at the other end");
    javax.baja.sys.BStation was = Sys.setThreadStation(peer.station());
    try
    {
      channel.checkProcess(request);
      return channel.process(request);
    }
    catch (Exception | Error e)
    {
      throw e;
    }
    catch (Throwable t)
    {
      throw new Exception(t);
    }
    finally
    {
      Sys.setThreadStation(was);
    }
  }

  public static final Type TYPE = Sys.loadType(BFoxConnection.class);

  /** The session of this end, made on first use. */
  public synchronized com.tridium.fox.session.FoxSession session()
  {
    if (session == null) session = new com.tridium.fox.session.FoxSession(this);
    return session;
  }

  private com.tridium.fox.session.FoxSession session;

  private final BFoxChannelRegistry channels = new BFoxChannelRegistry(this);
  private BFoxConnection peer;
  private Object target;
}
