/*
 * Carries Box messages over a Fox channel named "box". On the client side, sendBox(String) sends a
 * "send" request with the payload under "d" and waits for the reply's "d" string. On the server
 * side, process routes that request to the private sendBox, which passes the payload, the peer's
 * host and port, whether the session arrived on the Foxs port, this channel's event handler and
 * the session context to the Box service's Fox acceptor, then returns the acceptor's reply.
 * Unsolicited frames travel the other way: the event handler calls sendUnsolicited(String,
 * byte[]), which posts an asynchronous request. The receiving side looks up the listener
 * registered for that server session id and hands it the frame.
 */
package com.tridium.box;

import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFoxBoxChannel is a dedicated Fox channel that is used to transport Box messages.
 */
@NiagaraType
public final class BFoxBoxChannel extends
  BFoxChannel
{
  /**
   * The name given to the superclass is the same value as the public channel constant.
   */
  public BFoxBoxChannel() {
    super("box");
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BFoxBoxChannel.class);


  ///////////////////////////////////////////////////////////////////////////
  // FoxChannel
  ///////////////////////////////////////////////////////////////////////////
  public FoxResponse process(FoxRequest req)
    throws Throwable
  {
    // Commands are matched against the two private constants; any other command gets a null
    // response.
    if (req.command == sendBox)
    {
      return sendBox(req);
    }

    if (req.command == sendUnsolicited)
    {
      return sendUnsolicited(req);
    }
    return null;
  }

  public String sendBox(String data)
    throws Exception
  {
    // The payload goes under key "d", the same key the server-side handler reads and uses for its
    // answer.
    FoxRequest req = makeRequest(sendBox);
    req.add("d", data);

    if (isTraceOn())
    {
      trace("c:"+sendBox);
      req.dump();
    }

    // Blocks until the peer replies; the returned string is the response the remote acceptor
    // produced.
    FoxResponse resp = sendSync(req);
    return  resp.getString("d");
  }

  private FoxResponse sendBox(FoxRequest req)
    throws Exception
  {
    FoxResponse resp = new FoxResponse(req);
    String data = req.getString("d");
    FoxSession session = getServerConnection().session();
    int port = session.getRemotePort();
    String remoteAddr = session.getRemoteHost();

    // useFoxs is true only if the Fox service exists, Foxs is enabled and the socket's local port
    // equals the Foxs binding port. For example, binding port 4911 with local port 4911 gives
    // true, while local port 1911 gives false.
    boolean useFoxs = false;
    BFoxService foxService = (BFoxService)Sys.getService(BFoxService.TYPE);
    if (foxService != null && foxService.getFoxsEnabled() && foxService.getFoxsPort().getBindingPort() == session.getSocket().getLocalPort())
    {
      useFoxs = true;
    }

    BBoxService service = (BBoxService)Sys.getService(BBoxService.TYPE);
    // This channel's own handler is passed so the acceptor can later push events back through
    // sendUnsolicited on this connection.
    String respData = service.getFoxAcceptor().newMessage(data, remoteAddr, port, useFoxs, eventHandler, getSessionContext());
    resp.add("d", respData);

    if (isTraceOn())
    {
      trace("s:"+BFoxBoxChannel.sendBox);
      resp.dump();
    }

    return resp;
  }

///////////////////////////////////////////////////////////////////////////
// Unsolicited Messages
///////////////////////////////////////////////////////////////////////////
  public void sendUnsolicited(String serverSessionId, byte[] data) {
    // Exceptions are logged rather than thrown, and the request is sent without waiting for a
    // reply.
    try
    {
      FoxRequest req = makeRequest(sendUnsolicited);
      req.add("s", serverSessionId);
      // The bytes are decoded as UTF-8 into a string value; the receiving side gets them back as a
      // String frame.
      req.add("f", new String(data, StandardCharsets.UTF_8));

      if (isTraceOn())
      {
        trace("s:"+sendUnsolicited);
        req.dump();
      }

      sendAsync(req);
    }
    catch(Exception e)
    {
      log.error("Error sending Fox Box Unsolicited messages", e);
    }
  }

  private FoxResponse sendUnsolicited(FoxRequest req)
    throws IOException
  {
    String serverSessionId = req.getString("s");
    String boxFrame = req.getString("f");
    Consumer<String> listener;
    // The lookup holds the map's lock, but the listener is called after the lock is released, so
    // it does not run under the lock.
    synchronized(unsolicitedListeners) {
      listener = unsolicitedListeners.get(serverSessionId);
    }
    // A frame for a session id with no registered listener is dropped; an empty response is still
    // returned.
    if (listener != null) {
      listener.accept(boxFrame);
    }
    if (isTraceOn())
    {
      trace("c:"+sendUnsolicited);
    }

    return new FoxResponse(req);
  }

  /**
   * Each session id has at most one listener; registering again replaces the earlier one.
   */
  public void registerUnsolicitedListener(String serverSessionId, Consumer<String> listener) {
    synchronized(unsolicitedListeners) {
      unsolicitedListeners.put(serverSessionId, listener);
    }
  }

  public void unregisterUnsolicitedListener(String serverSessionId) {
    synchronized(unsolicitedListeners) {
      unsolicitedListeners.remove(serverSessionId);
    }
  }

  private final class FoxBoxEventHandler implements IBoxEventHandler
  {
    public void writeBoxEvents(String serverSessionId, byte[] data, Context cx) {
      sendUnsolicited(serverSessionId, data);
    }

    public boolean isClosed() {
      BFoxServerConnection conn = getServerConnection();
      // A missing server connection is reported as closed.
      return conn != null ? !conn.isConnected () : true;
    }

    public boolean isMuxEnabled() {
      return false;
    }
  }

  private final FoxBoxEventHandler eventHandler = new FoxBoxEventHandler();
  /**
   * Every read and write synchronizes on this map itself.
   */
  private final Map<String, Consumer<String>> unsolicitedListeners = new HashMap<>();
  public static final String channel = "box";
  private static final String sendBox = "send";
  private static final String sendUnsolicited = "sendUnsolicited";
}
