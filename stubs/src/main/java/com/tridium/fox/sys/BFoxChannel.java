// Stand-in for the fox module's channel (fox module absent): named requests and circuits sent to the same channel at the other end.
package com.tridium.fox.sys;

import com.tridium.fox.session.FoxCircuit;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;

import java.io.IOException;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFoxChannel
  extends BComponent
{
  protected BFoxChannel(String channelName)
  {
    this.channelName = channelName;
  }

  public String getChannelName()
  {
    return channelName;
  }

  /** Opens the channel on the session's connection. */
  public void open(BFoxSession session)
  {
    this.session = session;
    session.getConnection().getChannels().put(channelName, this);
  }

  public BFoxSession getFoxSession()
  {
    return session;
  }

  /** The connection of the channel's session, or the one it was bound to. */
  public BFoxConnection getConnection()
  {
    return session == null && bound != null ? bound : session.getConnection();
  }

  /** Binds a channel that a connection made from its prototype, with no session, to that connection. */
  public void bind(BFoxConnection connection)
  {
    this.bound = connection;
  }

  public FoxRequest makeRequest(String command)
  {
    return new FoxRequest(channelName, command);
  }

  public FoxResponse sendSync(FoxRequest request)
    throws Exception
  {
    return (session == null && bound != null ? bound : getConnection()).sendSync(request);
  }

  /** Sends a request without waiting for its answer. */
  public void sendAsync(FoxRequest request)
    throws Exception
  {
    // In this stub the call waits for the answer, as sendSync does, unlike the fox module, where
    // sendAsync returns without waiting.
    sendSync(request);
  }

  /** The size of the buffer a routed circuit's bytes are relayed through. */
  protected static final int ROUTED_CIRCUIT_BUFFER_SIZE = 8192;

  /**
   * Opens a circuit to this channel at the other end, which serves it at once: what it writes is
   * then read here. The metadata, if any, is the first message the other end reads, unless it names
   * a route of reachable stations (makeFoxMessageWithReachableStationRoute): the other end then
   * routes the circuit on along it.
   */
  public FoxCircuit openCircuit(String command, com.tridium.fox.message.FoxMessage metadata)
    throws Exception
  {
    String[] route = metadata == null ? new String[0] : java.util.Arrays.stream(metadata.list("route")).map(t -> ((com.tridium.fox.message.FoxString)t).value).toArray(String[]::new);
    FoxCircuit mine = link(command, route);
    if (metadata != null && route.length == 0) mine.writeMessage(metadata);
    mine.serve();
    return mine;
  }

  /** Opens a circuit to this channel at the other end, which serves it when this end first reads, after what this end wrote first. */
  public FoxCircuit openCircuit(String command)
    throws Exception
  {
    return link(command, new String[0]);
  }

  /**
   * A circuit linked to a circuit of this channel at the other end, which that end serves as its
   * station when this end has it served, or routes on to the next station of the route (the first
   * names the other end's own station).
   */
  private FoxCircuit link(String command, String[] route)
    throws Exception
  {
    BFoxConnection c = session == null && bound != null ? bound : getConnection();
    BFoxChannel other = c.peerChannel(channelName);
    if (other == null) throw new IOException("No fox channel " + channelName + " at the other end");
    FoxCircuit mine = new FoxCircuit(channelName, command);
    FoxCircuit theirs = new FoxCircuit(channelName, command);
    FoxCircuit.link(mine, theirs, c.session(), other.getConnection().session());
    mine.serveWith(() -> c.atOtherEnd(() ->
    {
      try
      {
        other.checkProcessCircuit(theirs);
        if (route.length > 1) other.route(theirs, java.util.Arrays.copyOfRange(route, 1, route.length));
        else other.circuitOpened(theirs);
      }
      catch (Exception | Error e)
      {
        throw e;
      }
      catch (Throwable t)
      {
        throw new Exception(t);
      }
      return null;
    }));
    return mine;
  }

  /**
   * Routes a circuit the other end opened on to the first station of the route, a station of this
   * end's station's network, as this channel allows it: the circuit this end's station opens to that
   * station's channel (routed on along the rest of the route) is relayed back by the channel's router.
   */
  private void route(FoxCircuit source, String[] route)
    throws Exception
  {
    if (!allowRoutingCircuitToReachableStation(source)) throw new UnreachableStationException(new IOException("The " + channelName + " channel routes no circuits"));
    BFoxChannel onward = reach(getConnection().station(), route[0]).getChannels().get(channelName, getType());
    FoxCircuit dest = onward.openCircuit(source.command, route.length > 1 ? makeFoxMessageWithReachableStationRoute(onward, null, null, route) : null);
    onward.getCircuitRouter(source.command, this).accept(source, dest);
  }

  /**
   * This channel on the connection that reaches the station at the end of the route: the first
   * names the station this channel's connection reaches, each next one a station of the network of
   * the one before, reached over that station's own connection.
   */
  public BFoxChannel routed(String... route)
  {
    BFoxConnection c = getConnection();
    for (int i = 1; route != null && i < route.length; i++) c = reach(c.peerStation(), route[i]);
    return c == getConnection() ? this : c.getChannels().get(channelName, getType());
  }

  /** The connected client connection of the station of the name in the network of the station. */
  private static BFoxClientConnection reach(javax.baja.sys.BStation at, String name)
  {
    NiagaraStation station = null;
    try
    {
      for (BComponent s : BFoxConnection.atOtherEnd(at, () -> Sys.getServices(javax.baja.sys.BIService.TYPE)))
        if (s instanceof NiagaraNetwork && station == null) station = ((NiagaraNetwork)s).getStation(name);
    }
    catch (Exception e) { throw new UnreachableStationException(e); }
    if (station == null || !station.getClientConnection().isConnected())
      throw new UnreachableStationException(new IOException(name + " is not reached from " + (at == null ? null : at.getStationName())));
    return station.getClientConnection();
  }

  /** Whether a circuit the other end opens on this channel may be routed on to a reachable station; none is unless the channel says so. */
  protected boolean allowRoutingCircuitToReachableStation(FoxCircuit circuit) { return false; }

  /** What relays a routed circuit's answer from the circuit opened onward (its second argument) to the one opened here (its first). */
  protected java.util.function.BiConsumer<FoxCircuit, FoxCircuit> getCircuitRouter(String sourceCircuitCommand, BFoxChannel sourceChannel) { return null; }

  /** A message naming the route of reachable stations a circuit goes through, its first name the station the channel's connection reaches. */
  public static com.tridium.fox.message.FoxMessage makeFoxMessageWithReachableStationRoute(BFoxChannel channel,
    com.tridium.fox.message.FoxMessage msg, javax.baja.util.Version minVersion, String... route)
  {
    com.tridium.fox.message.FoxMessage m = msg == null ? new com.tridium.fox.message.FoxMessage("route") : msg;
    for (String s : route) m.add("route", s);
    return m;
  }

  /** The cipher transformation data shared over the connection is encrypted with. */
  protected String getAesTransformation() { return "AES/GCM/NoPadding"; }

  /** Serves a circuit the other end opened. */
  public void circuitOpened(FoxCircuit circuit)
    throws Throwable
  {
  }

  /** The context of the user the other end logged in as; without one, no user. */
  public Context getSessionContext()
  {
    BFoxConnection c = session == null ? bound : session.getConnection();
    javax.baja.user.BUser user = c == null ? null : c.remoteUser();
    return user == null ? new BasicContext() : new BasicContext(user);
  }

  /** The permissions the session's user has on the target; none without a user. */
  public BPermissions getPermissionsFor(Object target)
  {
    Context cx = getSessionContext();
    return cx.getUser() == null ? BPermissions.none : cx.getUser().getPermissionsFor(target);
  }

  /** Checks a request from the other end before it is processed; nothing is refused unless the channel says so. */
  public void checkProcess(FoxRequest request)
    throws Throwable
  {
  }

  /** Checks a circuit the other end opens before it is served. */
  public void checkProcessCircuit(FoxCircuit circuit)
    throws Throwable
  {
  }

  /** The context values are encoded in to go over the connection: it carries the connection's shared key. */
  public Context makeEncodingContext(Context cx)
  {
    BFoxConnection c = session == null ? bound : session.getConnection();
    return javax.baja.security.PasswordEncodingContext.makeShared(cx, c == null ? null : c.getSharedKey());
  }

  /** The context values sent over the connection are decoded in. */
  public Context makeDecodingContext(Context cx)
  {
    return cx == null ? new BasicContext() : new BasicContext(cx);
  }

  /** The text a value goes over the connection as. */
  public String marshal(javax.baja.sys.BValue value)
    throws Exception
  {
    return marshal(value, null);
  }

  public String marshal(javax.baja.sys.BValue value, Context cx)
    throws Exception
  {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    try (javax.baja.io.ValueDocEncoder enc = new javax.baja.io.ValueDocEncoder(out, cx)) { enc.encodeDocument(value); }
    return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
  }

  /** The value of a text written by marshal. */
  public javax.baja.sys.BValue unmarshal(String s)
    throws Exception
  {
    return unmarshal(s, null);
  }

  public javax.baja.sys.BValue unmarshal(String s, Context cx)
    throws Exception
  {
    java.io.InputStream in = new java.io.ByteArrayInputStream(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    try (javax.baja.io.ValueDocDecoder dec = new javax.baja.io.ValueDocDecoder(new javax.baja.io.ValueDocDecoder.BogDecoderPlugin(in), cx))
    {
      return dec.decodeDocument();
    }
  }

  /** Answers a request from the other end. */
  public abstract FoxResponse process(FoxRequest request)
    throws Throwable;

  public static final Type TYPE = Sys.loadType(BFoxChannel.class);

  private final String channelName;
  private BFoxSession session;
  private BFoxConnection bound;

  public static final javax.baja.log.Log log = javax.baja.log.Log.getLog("fox");

  public boolean isTraceOn() { return log.isTraceOn(); }
  public void trace(String msg) { log.trace(channelName + " " + msg); }

  /** The server connection this channel was bound to, among the fox service's server connections. */
  public BFoxServerConnection getServerConnection()
  {
    if (bound == null) return null;
    BFoxService service = (BFoxService)Sys.findService(BFoxService.TYPE).orElse(null);
    if (service == null) return null;
    for (BFoxServerConnection c : service.getServerConnections().getChildren(BFoxServerConnection.class))
      if (c.getConnection() == bound) return c;
    return null;
  }
}
