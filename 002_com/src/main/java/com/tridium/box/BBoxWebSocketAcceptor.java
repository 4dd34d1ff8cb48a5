/*
 * Serves BOX over Jetty web sockets on behalf of a BBoxService. A BoxWebSocket is created with its
 * HTTP session, and onConnect must run before any other callback, since it sets the service, the
 * contexts and the bookkeeping entry. That entry goes into the acceptor's shared webSockets list,
 * which every socket, the spy page and stopped guard with a lock on the list. Each incoming text
 * or binary message runs through handleRequest as the subject authenticated for the HTTP session,
 * and the buffered reply is sent back as one message. The same socket also pushes later BOX events
 * through its event handler.
 */
package com.tridium.box;

import com.tridium.box.mux.BoxEnvelope;
import com.tridium.session.NiagaraSession;
import com.tridium.session.SessionManager;
import com.tridium.web.session.WebSessionUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Objects;
import java.util.logging.Level;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.function.BiConsumerCanThrowException;
import javax.baja.nre.util.Array;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.WebDev;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.StatusCode;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;

/**
 The BBoxWebSocketAcceptor manages BOX web socket connections.
 *
 */
@NiagaraType
public final class BBoxWebSocketAcceptor
  extends BAbstractService
{
///////////////////////////////////////////////////////////////////////////
// Object
///////////////////////////////////////////////////////////////////////////

  /**
   * Bookkeeping for an open web socket, shown on the spy page.
   */
  private static final class WebSocketInfo
  {
    /**
     * Records which socket an entry belongs to and whether it arrived over a secure connection,
     * for the spy table.
     */
    private WebSocketInfo(BoxWebSocket socket, boolean isEncrypted)
    {
      this.socket = socket;
      this.isEncrypted = isEncrypted;
    }

    /**
     * The accept time is fixed when the entry is created. The open and last-message times stay
     * NULL, shown as " - ", until they are set.
     */
    private final BAbsTime acceptTime = BAbsTime.now();
    private BAbsTime openTime = BAbsTime.NULL;
    private BAbsTime lastMessageTime = BAbsTime.NULL;

    private final BoxWebSocket socket;
    private final boolean isEncrypted;
  }

  /**
   * Jetty routes connect, message, close and error events to the annotated methods. The
   * destroy-listener interface lets the end of the HTTP session close this socket.
   */
  @WebSocket
  public static final class BoxWebSocket
    implements BoxWsHttpSessionListener.IHttpSessionDestroyListener
  {
    /**
     * The HTTP session is kept to refresh its idle timer, to find the authenticated subject and to
     * match destroyed sessions.
     */
    public BoxWebSocket(HttpSession httpSession)
    {
      this.httpSession = httpSession;
    }

    @OnWebSocketConnect
    public void onConnect(Session session)
    {
      BBoxService.log.fine("onConnect");

      this.session = session;
      // The service is found through the system service lookup, not the parent. The socket list
      // belongs to the acceptor and is shared by all sockets.
      service = (BBoxService)Sys.getService(BBoxService.TYPE);
      webSockets = service.getWebSocketAcceptor().webSockets;

      InetAddress inetAddr = session.getRemoteAddress().getAddress();
      remoteAddr = Objects.toString(inetAddr != null ? inetAddr.getHostAddress() : "", "");

      // Set the URI as host and port; port is meaningless
      String host = (session.isSecure() ? "wss://" : "ws://") +  remoteAddr;

      BFacets facets = BFacets.make("remoteHost", BString.make(host), // use the remote host as the "url"
                                    "remotePort", BInteger.make(-1)); // use -1 for port: port is meaningless

      // The cast exposes the underlying servlet request, which supplies the Origin header and the
      // "niagara.context" attribute.
      ServletUpgradeRequest req = (ServletUpgradeRequest)session.getUpgradeRequest();

      HttpServletRequest httpReq = req.getHttpServletRequest();
      // Throwing here rejects the connection before it is recorded, before listeners are told and
      // before any destroy listener is added.
      if (isCrossOrigin(httpReq, getRequestURI()))
      {
        // we don't allow cross origin requests
        BBoxService.log.severe("Cross origin WebSocket request is not allowed: " + httpReq.getHeader("origin"));
        throw new IllegalStateException("Cross origin WebSocket request is not allowed");
      }

      // cx is the context stored on the request, and acceptCx layers the remote host and port
      // facets over it. Messages use acceptCx, while error logs use cx.
      cx = (Context)req.getHttpServletRequest().getAttribute("niagara.context");
      acceptCx = new BasicContext(cx, facets);

      // Listeners are only notified when some exist, which skips building notifications otherwise.
      if (service.hasListeners())
      {
        service.notifyListeners(acceptCx, BBoxRecordType.status, "Accepted Web Socket");
      }

      info = new WebSocketInfo(this, session.isSecure());
      eventHandler = new WebSocketBoxEventHandler(this);

      // The list is locked because other sockets, spy and stopped read or change it from other
      // threads.
      synchronized (webSockets)
      {
        webSockets.add(info);
      }

      // openTime is set after the entry is added, so the spy page can briefly show " - " for it.
      info.openTime = BAbsTime.now();

      if (service.hasListeners())
      {
        service.notifyListeners(acceptCx, BBoxRecordType.status, "Opened Web Socket");
      }

      // BOX session is active until websocket is closed;
      // ensure websocket is closed when HTTP session is destroyed
      BoxWsHttpSessionListener.addDestroyListener(this);
    }

    @OnWebSocketClose
    public void onClose(Session session, int closeCode, String closeReason)
    {
      // Unregistering first stops a later session destroy from calling close on a socket that is
      // already shutting down.
      BoxWsHttpSessionListener.removeDestroyListener(this);

      boolean closeError;
      synchronized (webSockets)
      {
        // Close codes 1000 (NORMAL), 1001 (SHUTDOWN) and 1005 (NO_CODE) count as clean. A code
        // such as 1006 is treated as an error.
        webSockets.remove(info);

        // as defined by the standard
        closeError = closeCode != StatusCode.NORMAL
                     && closeCode != StatusCode.NO_CODE
                     && StatusCode.SHUTDOWN != closeCode; // when browser navigates away
      }

      boolean isCloseError = closeError;
      // The message is built only for error closes; a clean close leaves it empty.
      String errorMsg = isCloseError ? "BOX WebSocket Closed due to error: " + closeReason : "";

      if (service.hasListeners())
      {
        service.notifyListeners(acceptCx, BBoxRecordType.status, "Closed Web Socket");

        if (isCloseError)
        {
          service.notifyListeners(acceptCx, BBoxRecordType.error, errorMsg);
        }
      }

      // Error closes are logged even when no listeners are registered.
      if (isCloseError)
      {
        BBoxService.log.severe(BBoxService.makeLogMsg(errorMsg, cx));
      }
    }

    @OnWebSocketMessage
    public void onBinaryMessage(Session session, byte buf[], int offset, int len)
    {
      // Only the slice from offset to offset+len is read, so the rest of the shared buffer is
      // ignored.
      InputStream in = new ByteArrayInputStream(buf, offset, len);
      handleWebSocketData(session, (writer, op) -> service.handleRequest(in, writer, op));
    }

    /**
     * Text messages are handled by this method.
     */
    @OnWebSocketMessage
    public void onTextMessage(Session session, String text)
    {
      // Text is encoded back to UTF-8 bytes so that both message kinds feed handleRequest the same
      // kind of stream.
      InputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
      handleWebSocketData(session, (writer, op) -> service.handleRequest(in, writer, op));
    }

    /**
     * Runs one message through the consumer, buffers the whole reply and sends it as a single
     * frame. Failures are reported and logged here instead of being rethrown, so one bad message
     * does not end the socket.
     */
    private void handleWebSocketData(Session session, BiConsumerCanThrowException<Writer, BoxOp, ? extends Exception> consumer)
    {
      info.lastMessageTime = BAbsTime.now();
      // Only a Jetty session can be refreshed this way; any other session type is left to time out
      // on its own.
      if (httpSession instanceof org.eclipse.jetty.server.session.Session)
      {
        org.eclipse.jetty.server.session.Session s = (org.eclipse.jetty.server.session.Session)httpSession;
        // keep HTTP session alive while websocket is in use
        s.getSessionHandler().access(s, session.isSecure());
      }

      // The reply is collected in memory before any frame is sent, so a request that fails partway
      // sends nothing.
      try (ByteArrayOutputStream baos = new ByteArrayOutputStream())
      {
        try (Writer writer = new OutputStreamWriter(baos, StandardCharsets.UTF_8))
        {
          // Each message gets a fresh BoxOp. The boxEventHandler entry lets the service push
          // events over this socket later.
          BoxOp op = new BoxOp(acceptCx, session.isSecure(), remoteAddr);
          op.put("boxEventHandler", eventHandler);

          try
          {
            // The session's super id yields the authenticated subject, and doAs runs handleRequest
            // as that subject inside a privileged block.
            AccessController.doPrivileged((PrivilegedExceptionAction<Object>)() -> {
              NiagaraSession nSession = WebSessionUtil.getSession(httpSession);

              Subject subject = SessionManager.getAuthenticatedSubjectFromSession(nSession.getSuperId());

              Subject.doAs(subject, (PrivilegedExceptionAction<Object>)() -> {
                consumer.accept(writer, op);
                return null;
              });

              return null;
            });
          }
          catch (PrivilegedActionException e)
          {
            // The wrapped exception is unwrapped so that the catch below reports the real cause.
            throw e.getException();
          }

          // The flush moves the characters buffered in the OutputStreamWriter into baos; without
          // it, toByteArray could miss the tail of the reply.
          writer.flush();
          byte[] data = baos.toByteArray();
          // An empty reply sends no frame at all.
          if (data.length > 0)
          {
            send(data);
          }
        }
      }
      catch (Exception e)
      {
        // Listeners get cx here, not acceptCx as used in onError.
        if (service.hasListeners())
        {
          service.notifyListeners(cx, e);
        }

        BBoxService.log.log(Level.SEVERE, BBoxService.makeLogMsg("Processing Web Socket Message", cx), e);
      }
    }

    @OnWebSocketError
    public void onError(Session session, Throwable cause)
    {
      // Unregisters from session-destroy callbacks, then reports the cause to listeners with
      // acceptCx and to the log with cx.
      BoxWsHttpSessionListener.removeDestroyListener(this);

      if (service.hasListeners())
      {
        service.notifyListeners(acceptCx, cause);
      }

      BBoxService.log.log(Level.SEVERE, BBoxService.makeLogMsg("BOX Web Socket Error", cx), cause);
    }

    /**
     * HttpSessionListener.sessionDestroyed callback
     */
    @Override
    public void onHttpSessionDestroyed(HttpSession destroyedSession)
    {
      // Every check must pass: the socket is open, it has a session, and the destroyed session's
      // id equals its own.
      if (isOpen()
          && httpSession != null
          && destroyedSession.getId().equals(httpSession.getId()))
      {
        // stop listening and close the web socket
        BoxWsHttpSessionListener.removeDestroyListener(this);
        close();
      }
    }

    private boolean isOpen()
    {
      // Reports false before onConnect has stored a session.
      return session != null && session.isOpen();
    }

    private void send(byte[] data)
      throws IOException
    {
      if (session != null)
      {
        // If the bajaScript web dev flag is enabled, the reply goes out as a UTF-8 text frame;
        // otherwise it goes as a binary frame. Both sends are by future, so the caller does not
        // wait for delivery.
        if (WebDev.get("bajaScript").isEnabled())
        {
          session.getRemote().sendStringByFuture(new String(data, StandardCharsets.UTF_8));
        }
        else
        {
          session.getRemote().sendBytesByFuture(ByteBuffer.wrap(data));
        }
      }
      else
      {
        // Sending before a session exists raises an IOException, which handleWebSocketData catches
        // and logs.
        throw new IOException("Invalid Box Web Socket!");
      }
    }

    private void close()
    {
      if (session != null)
      {
        session.close();
      }
    }

    /**
     * Used by the origin check and the spy table; it throws when called before a session is
     * stored.
     */
    private URI getRequestURI()
    {
      if (session == null)
      {
        throw new IllegalStateException();
      }

      return session.getUpgradeRequest().getRequestURI();
    }

    private boolean isCrossOrigin(HttpServletRequest httpReq, URI wsRequestURI)
    {
      boolean isCrossOriginWsRequest = false;
      try
      {
        String wsHost = wsRequestURI.getHost();
        int wsPort = wsRequestURI.getPort();

        // the Origin header must match the scheme, host and port of the request
        String originHeader = httpReq.getHeader("origin");
        if (null == originHeader || "null".equals(originHeader))
        {
          isCrossOriginWsRequest = true;
        }
        URI wsOrigin = new URI(originHeader);

        if (!isSchemeValid(wsOrigin.getScheme(), httpReq) || !wsHost.equals(wsOrigin.getHost())
          || wsPort != wsOrigin.getPort())
        {
          isCrossOriginWsRequest = true;
        }
      }
      catch (URISyntaxException uEx)
      {
        // An Origin that cannot be parsed as a URI counts as cross-origin.
        isCrossOriginWsRequest = true;
      }
      return isCrossOriginWsRequest;
    }

    /**
     * Origin and request schemes must both be insecure (ws or http) or both secure (wss or https).
     * So Origin "https" with request scheme "https" passes, but "http" with "https" fails.
     */
    private static boolean isSchemeValid(String wsScheme, HttpServletRequest request)
    {
      final String secureSchemeMatcher = "^(wss|https)$";
      final String inSecureSchemeMatcher = "^(ws|http)$";

      String reqScheme = request.getScheme();

      return (wsScheme.matches(inSecureSchemeMatcher) && reqScheme.matches(inSecureSchemeMatcher))
             || (wsScheme.matches(secureSchemeMatcher) && reqScheme.matches(secureSchemeMatcher));
    }

    /**
     * Only httpSession is set by the constructor; every other field is assigned in onConnect.
     */
    private final HttpSession httpSession;
    private Session session;
    private BBoxService service;
    private Array<WebSocketInfo> webSockets;
    private WebSocketInfo info;
    private WebSocketBoxEventHandler eventHandler;
    private Context cx;
    private Context acceptCx;
    private String remoteAddr;
  }

  /**
   * Adapts a socket for the service's event delivery. It writes event bytes straight to the
   * socket, ignores serverSessionId and cx, and reports closed whenever the socket is not open.
   */
  private static final class WebSocketBoxEventHandler
    implements IBoxEventHandler
  {
    private WebSocketBoxEventHandler(BoxWebSocket socket)
    {
      this.socket = socket;
    }

    @Override
    public void writeBoxEvents(String serverSessionId, byte[] data, Context cx)
    {
      // Events for a socket that is not open are dropped silently.
      if (socket.isOpen())
      {
        try
        {
          socket.send(data);
        }
        catch (Exception e)
        {
          System.out.println("Error encoding BOX events...");
          e.printStackTrace();
        }
      }
    }

    @Override
    public boolean isClosed()
    {
      return !socket.isOpen();
    }

    @Override
    public boolean isMuxEnabled()
    {
      // Multiplexing follows the BoxEnvelope MUX_ENABLED constant for every socket.
      return BoxEnvelope.MUX_ENABLED;
    }

    private final BoxWebSocket socket;
  }

////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////

  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    // The list is copied under the lock and rendered outside it, so slow output does not block
    // sockets connecting or closing.
    WebSocketInfo[] infos;
    synchronized (webSockets)
    {
      infos = webSockets.trim();
    }

    out.startTable(true);
    out.trTitle("Open Connections (" + infos.length + ')', 5);
    out.w("<tr>");
    out.th("URI").th("Encrypted").th("Accept").th("Open").th("Last Message");
    out.w("</tr>\n");

    // Times are shown without time zone but with seconds and milliseconds.
    BFacets dateTimeFacets = BFacets.make(new String[] {"showTimeZone", "showSeconds", "showMilliseconds"},
                                          new BIDataValue[] {BBoolean.FALSE, BBoolean.TRUE, BBoolean.TRUE});
    for (int i = 0; i < infos.length; ++i)
    {
      WebSocketInfo info = infos[i];

      // Each row reads the URI from the live session, so a socket whose session is gone would
      // throw here.
      out.tr(info.socket.getRequestURI(),
             info.isEncrypted ? "Yes" : "No ",
             info.acceptTime.toString(dateTimeFacets),
             info.openTime.isNull() ? " - " : info.openTime.toString(dateTimeFacets),
             info.lastMessageTime.isNull() ? " - " : info.lastMessageTime.toString(dateTimeFacets));
    }

    out.endTable();

    // The superclass output follows the connection table.
    super.spy(out); // spy on nav children
  }

///////////////////////////////////////////////////////////////////////////
// Component
///////////////////////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // The acceptor may only be placed under a BBoxService.
    return parent instanceof BBoxService;
  }

  @Override
  public Type[] getServiceTypes()
  {
    // The acceptor registers under its own type.
    return new Type[] { getType() };
  }

  @Override
  public void stopped()
    throws Exception
  {
    // The list is copied and cleared under the lock, then each socket is closed outside it, so
    // close callbacks cannot run while the lock is held.
    WebSocketInfo[] socketInfos;
    synchronized (webSockets)
    {
      socketInfos = webSockets.trim();
      webSockets.clear();
    }

    for (WebSocketInfo info : socketInfos)
    {
      info.socket.close();
    }
  }

  @Override
  public boolean isNavChild()
  {
    return false;
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBoxWebSocketAcceptor.class);

///////////////////////////////////////////////////////////////////////////
//  Fields
///////////////////////////////////////////////////////////////////////////

  private final Array<WebSocketInfo> webSockets = new Array<>(WebSocketInfo.class);

  /**
   * One shared icon serves every acceptor instance.
   */
  private static final BIcon icon = BIcon.std("braces.png");
}
