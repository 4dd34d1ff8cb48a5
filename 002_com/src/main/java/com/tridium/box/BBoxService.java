/*
 * Serves a station's BOX protocol by routing each request message in a frame to the child channel
 * component whose slot name matches the message's channel, then writing one reply per message into
 * a JSON response frame. handleRequest peeks at the first byte to pick the fragment path, which
 * passes the payload to a server session, or the frame path, which validates the frame, checks its
 * server session and runs messages grouped per session under that session's event-broker lock.
 * When FINE logging or listeners are active, the response is buffered so it can be logged and
 * recorded before being copied to the caller. Starting the service adds missing channels and
 * registers two servlets with the web server.
 */
package com.tridium.box;

import com.tridium.box.env.BBajaScriptClientEnv;
import com.tridium.box.json.BoxWriter;
import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.tridium.json.JSONUtil;
import com.tridium.json.JSONWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.box.BBoxClientEnv;
import javax.baja.license.Feature;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.function.RunnableCanThrowException;
import javax.baja.registry.TypeInfo;
import javax.baja.security.PermissionException;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Localizable;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.LexiconModule;
import javax.baja.web.BINiagaraWebServlet;
import javax.baja.web.BWebServer;
import javax.baja.web.BWebService;
import javax.baja.xml.XWriter;
import javax.servlet.http.HttpServlet;

/**
 * The BBoxService serves the Baja Object Exchange (BOX/JSON) protocol
 * of a station through its channels.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name  = "servlet",
  type  = "BBoxServlet",
  defaultValue = "new BBoxServlet()",
  flags = 4
),

@NiagaraProperty(
    name  = "webSocketAcceptor",
    type  = "BBoxWebSocketAcceptor",
    defaultValue = "new BBoxWebSocketAcceptor()"
),

@NiagaraProperty(
    name  = "foxAcceptor",
    type  = "BFoxBoxAcceptor",
    defaultValue = "new BFoxBoxAcceptor()"
),

@NiagaraProperty(
  name = "sys",
  type = "BSysChannel",
  defaultValue = "new BSysChannel()"
),

@NiagaraProperty(
  name = "reg",
  type = "BRegistryChannel",
  defaultValue = "new BRegistryChannel()"
),

@NiagaraProperty(
  name = "timeZone",
  type = "BTimeZoneChannel",
  defaultValue = "new BTimeZoneChannel()"
),

@NiagaraProperty(
  name = "unit",
  type = "BUnitChannel",
  defaultValue = "new BUnitChannel()"
),

@NiagaraProperty(
  name = "history",
  type = "BHistoryChannel",
  defaultValue = "new BHistoryChannel()"
),

@NiagaraProperty(
  name = "alarm",
  type = "BAlarmChannel",
  defaultValue = "new BAlarmChannel()"
),

@NiagaraProperty(
  name = "ssession",
  type = "BServerSessionChannel",
  defaultValue = "new BServerSessionChannel()"
),

@NiagaraProperty(
  name = "ord",
  type = "BOrdChannel",
  defaultValue = "new BOrdChannel()"
),

@NiagaraProperty(
  name = "transfer",
  type = "BTransferChannel",
  defaultValue = "new BTransferChannel()"
),

@NiagaraProperty(
  name = "serverCacheConfig",
  type = "BServerCacheConfig",
  defaultValue = "BServerCacheConfig.medium"
),

@NiagaraProperty(
  name = "enableWebStorage",
  type = "boolean",
  defaultValue = "true"
),

@NiagaraProperty(
  name = "logClientErrors",
  type = "boolean",
  defaultValue = "false"
)
})
public final class BBoxService
  extends BAbstractService
  implements BIRestrictedComponent
{

///////////////////////////////////////////////////////////////////////////
// Interfaces
///////////////////////////////////////////////////////////////////////////

  public interface IBoxListener
  {
    /**
     * Called by notifyListeners with a request, response or error record: the user name ("" when
     * none), the remoteHost facet ("" by default), the remotePort facet (-1 by default) and the
     * record as bytes. Calls are made while the listener set's lock is held, so a slow
     * implementation delays every request thread that records.
     */
    void newRecord(BAbsTime timestamp,
                   BBoxRecordType type,
                   String user,
                   String host,
                   int port,
                   byte[] data);
  }

///////////////////////////////////////////////////////////////////////////
// Exceptions
///////////////////////////////////////////////////////////////////////////

  /**
   * An exception type allowing getBsonErrorType() to specify a different
   * type for the error response.
   */
  abstract static class BoxCommsFailed extends Exception {
    /**
     * The localized text built by each subclass becomes the exception message, which
     * encodeException later sends back to the client.
     */
    protected BoxCommsFailed(String msg) {
        super(msg);
    }
    /**
     * Written under the "et" key of the error reply; handleMessageError also marks any
     * BoxCommsFailed reply with "cf": true.
     */
    abstract String getBsonErrorType();
  }

  /**
   * Generated when the Box service is non-operational
   */
  private class BoxServiceNonOperationalException extends BoxCommsFailed {
    /**
     * Thrown by handleMessage for each request while the service is not operational; the text
     * comes from the box lexicon in the request's context.
     */
    public BoxServiceNonOperationalException(Context cx) {
        super(boxLex.getText("service.notOperational", cx));
    }
    @Override
    String getBsonErrorType() {
        // Error type string the client receives instead of the generic "BoxError".
        return "BoxNonOperationalError";
    }
  }

  /**
   * Generated when the Box service is in a fatalFault state
   */
  private class BoxServiceFatalFaultException extends BoxCommsFailed {
    /**
     * The class is non-static so it can pass the enclosing service's getFaultCause() into the
     * lexicon text; it is checked before the non-operational case.
     */
    public BoxServiceFatalFaultException(Context cx) {
      super(boxLex.getText(
          "service.fatalFault", cx, new Object[] { getFaultCause() }));
    }
    @Override
    String getBsonErrorType() {
        return "BoxFatalFaultError";
    }
  }

///////////////////////////////////////////////////////////////////////////
// Property accessors
///////////////////////////////////////////////////////////////////////////

  /**
   * Servlet property.
   */
  public BBoxServlet getServlet() { return (BBoxServlet)get(servlet); }
  // Each setter in this section passes a null context to set.
  public void setServlet(BBoxServlet v) { set(servlet, v, null); }
  /**
   * Slot to access the Servlet property.
   */
  public static final Property servlet = newProperty(4, new BBoxServlet(), null);

  /**
   * WebSocket Acceptor property.
   */
  public BBoxWebSocketAcceptor getWebSocketAcceptor() { return (BBoxWebSocketAcceptor)get(webSocketAcceptor); }
  public void setWebSocketAcceptor(BBoxWebSocketAcceptor v) { set(webSocketAcceptor, v, null); }
  /**
   * Slot to access the WebSocket Acceptor property.
   */
  public static final Property webSocketAcceptor = newProperty(0,new BBoxWebSocketAcceptor(), null);


  /**
   * Fox Acceptor property.
   */
  public BFoxBoxAcceptor getFoxAcceptor() { return (BFoxBoxAcceptor)get(foxAcceptor); }
  public void setFoxAcceptor(BFoxBoxAcceptor v) { set(foxAcceptor, v, null); }
  /**
   * Slot to access the Fox Acceptor property.
   */
  public static final Property foxAcceptor = newProperty(0,new BFoxBoxAcceptor(), null);

  /**
   * The sys channel.
   */
  public BSysChannel getSys() { return (BSysChannel)get(sys); }
  public void setSys(BSysChannel v) { set(sys, v, null); }
  /**
   * Slot to access the Sys Channel property.
   */
  public static final Property sys = newProperty(0,new BSysChannel(), null);

  /**
   * The reg channel, for the type registry.
   */
  public BRegistryChannel getReg() { return (BRegistryChannel)get(reg); }
  public void setReg(BRegistryChannel v) { set(reg, v, null); }
  /**
   * Slot to access the Registry Channel property.
   */
  public static final Property reg = newProperty(0,new BRegistryChannel(), null);

  /**
   * The time zone channel.
   */
  public BTimeZoneChannel getTimeZone() { return (BTimeZoneChannel)get(timeZone); }
  public void setTimeZone(BTimeZoneChannel v) { set(timeZone, v, null); }
  /**
   * Slot to access the TimeZone Channel property.
   */
  public static final Property timeZone = newProperty(0,new BTimeZoneChannel(), null);

  /**
   * The unit channel.
   */
  public BUnitChannel getUnit() { return (BUnitChannel)get(unit); }
  public void setUnit(BUnitChannel v) { set(unit, v, null); }
  /**
   * Slot to access the Unit Channel property.
   */
  public static final Property unit = newProperty(0,new BUnitChannel(), null);

  /**
   * The history channel.
   */
  public BHistoryChannel getHistory() { return (BHistoryChannel)get(history); }
  public void setHistory(BHistoryChannel v) { set(history, v, null); }
  /**
   * Slot to access the History Channel property.
   */
  public static final Property history = newProperty(0,new BHistoryChannel(), null);

  /**
   * The alarm channel.
   */
  public BAlarmChannel getAlarm() { return (BAlarmChannel)get(alarm); }
  public void setAlarm(BAlarmChannel v) { set(alarm, v, null); }
  /**
   * Slot to access the Alarm Channel property.
   */
  public static final Property alarm = newProperty(0,new BAlarmChannel(), null);

  /**
   * The ssession channel, for Box server sessions.
   */
  public BServerSessionChannel getSsession() { return (BServerSessionChannel)get(ssession); }
  public void setSsession(BServerSessionChannel v) { set(ssession, v, null); }
  /**
   * Slot to access the Server Session Channel property.
   */
  public static final Property ssession = newProperty(0,new BServerSessionChannel(), null);

  /**
   * The ord channel.
   */
  public BOrdChannel getOrd() { return (BOrdChannel)get(ord); }
  public void setOrd(BOrdChannel v) { set(ord, v, null); }
  /**
   * Slot to access the Ord Channel property.
   */
  public static final Property ord = newProperty(0, new BOrdChannel(), null);

  /**
   * The transfer channel.
   */
  public BTransferChannel getTransfer() { return (BTransferChannel)get(transfer); }
  public void setTransfer(BTransferChannel v) { set(transfer, v, null); }
  /**
   * Slot to access the Transfer Channel property.
   */
  public static final Property transfer = newProperty(0, new BTransferChannel(), null);

  /**
   * This config determines the size of the server side cache. The
   * registry channel's cache is rebuilt each time the
   * serverCacheConfig property is updated while the service is running.
   */
  public BServerCacheConfig getServerCacheConfig() { return (BServerCacheConfig)get(serverCacheConfig); }
  public void setServerCacheConfig(BServerCacheConfig v) { set(serverCacheConfig, v, null); }
  /**
   * Slot to access the Server Cache Config property.
   */
  public static final Property serverCacheConfig = newProperty(0,BServerCacheConfig.medium, null);

  /**
   * Whether web storage is enabled for clients. By default it is on.
   */
  public boolean getEnableWebStorage() { return getBoolean(enableWebStorage); }
  public void setEnableWebStorage(boolean v) { setBoolean(enableWebStorage, v, null); }
  /**
   * Slot to access the Enable Web Storage property.
   */
  public static final Property enableWebStorage = newProperty(0,true, null);

  /**
   * Whether client errors are logged. By default it is off.
   */
  public boolean getLogClientErrors() { return getBoolean(logClientErrors); }
  public void setLogClientErrors(boolean v) { setBoolean(logClientErrors, v, null); }
  /**
   * Slot to access the Log Client Errors property.
   */
  public static final Property logClientErrors = newProperty(0,false, null);


  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Type loaded once from this class; getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BBoxService.class);

  ///////////////////////////////////////////////////////////////////////////
  // Constants
  ///////////////////////////////////////////////////////////////////////////

  private static final String FRAME_CLIENT_ENV = "c";
  // Holds the message array in both request and response frames.
  private static final String FRAME_MESSAGES = "m";
  private static final String FRAME_PROTOCOL = "p";
  // Echoed back in the response only when the request frame carried one.
  private static final String FRAME_SEQUENCE_NUMBER = "n";
  // The request's value is stored on the BoxOp; the response always carries BOX_VERSION under this
  // key.
  private static final String FRAME_VERSION = "v";

  private static final String MESSAGE_BODY = "b";
  private static final String MESSAGE_CHANNEL_NAME = "c";
  // Set to true only for errors that extend BoxCommsFailed.
  private static final String MESSAGE_COMMS_FAIL = "cf";
  private static final String MESSAGE_ERROR_TYPE = "et";
  private static final String MESSAGE_KEY = "k";
  private static final String MESSAGE_REQUEST_NUMBER = "r";
  private static final String MESSAGE_TYPE = "t";
  // Only messages with this type are executed; any other type is skipped and gets no reply.
  private static final String MESSAGE_TYPE_REQUEST = "rt";
  private static final String MESSAGE_TYPE_RESPONSE_ERROR = "e";
  private static final String MESSAGE_TYPE_RESPONSE_OK = "rp";


  // Sent as the "v" value of every response frame.
  public static final String BOX_VERSION = "2.3";





  // The baja lexicon supplies the generic security message used by encodeException; the box
  // lexicon supplies the service fault and BSON decoder texts.
  private static final LexiconModule bajaLex = LexiconModule.make("baja");
  private static final LexiconModule boxLex = LexiconModule.make("box");

  /**
   * Box log.
   */
  public static final Logger log = Logger.getLogger("box");

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("navOnly/boxService.png");

  // Guarded by synchronizing on the set itself, in register, unregister and notifyListeners.
  private final Set<IBoxListener> listeners = new HashSet<>();

  // Lock-free copy of "listeners is non-empty", read on each request to decide whether to buffer
  // the response; it is only written while the set's lock is held.
  private volatile boolean hasListeners;

  // Static, so the monitor is shared by every instance of the service in the VM.
  private static final Object sessionMonitor = new Object();
  // -1 means no limit; getLicenseFeature sets it from the license's "session.limit" value.
  private volatile int sessionLimit = -1;
  // Changed only under sessionMonitor, but read without it by getSessionCount and spy.
  private volatile int sessionCount = 0;

  // Shared client environment instance exposed for callers that need a default.
  public static final BBoxClientEnv defaultClientEnv = BBajaScriptClientEnv.INSTANCE;

  ///////////////////////////////////////////////////////////////////////////
  // BServiceBase
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Get types of service supported by this service.
   */
  public Type[] getServiceTypes() { return new Type[] { getType() }; }

  // Runs when the service starts: it adjusts the enabled slot's flags, fills in channels and
  // registers the servlets.
  public void serviceStarted() throws Exception
  {
    // ORs bit 4 into the enabled property's existing flags, keeping every other bit.
    setFlags(enabled, getFlags(enabled) | 4);
    // One instance is made for each concrete BBoxChannel type found in the registry, so channels
    // from other modules become reachable under their channel names.
    for (TypeInfo t : Sys.getRegistry().getConcreteTypes(BBoxChannel.TYPE.getTypeInfo()))
    {
      BBoxChannel channel = (BBoxChannel) t.getInstance();
      // A slot already holding that name is left alone, so the declared channel properties are not
      // replaced and a restart does not add duplicates.
      if (get(channel.getChannelName()) == null)
      {
        add(channel.getChannelName(), channel);
      }
    }

    // The query and WebSocket servlets are plain servlets, so the service hands them to the
    // station's web server itself.
    BWebServer server = findWebServer();
    // Without a web service the two servlets are not registered at all.
    if (server != null)
    {
      for (BINiagaraWebServlet s : webServlets) server.register(s);
    }
  }

  // Returns the station's web server, or null when no BWebService is installed.
  private static BWebServer findWebServer()
  {
    return Sys.findService(BWebService.TYPE).map(s -> ((BWebService)s).getWebServer()).orElse(null);
  }

  // Unregisters the same servlet objects that serviceStarted registered, found again through the
  // web service.
  public void serviceStopped() throws Exception
  {
    BWebServer server = findWebServer();
    if (server != null)
    {
      for (BINiagaraWebServlet s : webServlets) server.unregister(s);
    }
  }

  /** A plain servlet of this module served under a name. */
  private static final class ServletRegistration
    implements BINiagaraWebServlet
  {
    /**
     * Pairs a servlet name with a plain HttpServlet so the web server can register it as a
     * BINiagaraWebServlet.
     */
    ServletRegistration(String name, HttpServlet servlet)
    {
      this.name = name;
      this.servlet = servlet;
    }

    @Override public Type getType() { return BINiagaraWebServlet.TYPE; }
    @Override public String getServletName() { return name; }
    @Override public HttpServlet getHttpServlet() { return servlet; }
    @Override public void setValidServletName(boolean valid) {}

    private final String name;
    private final HttpServlet servlet;
  }

  // One registration per service instance; keeping them in a field lets serviceStopped unregister
  // the exact objects that were registered.
  private final BINiagaraWebServlet[] webServlets = {
    new ServletRegistration(QUERY_SERVLET_NAME, new QueryServlet()),
    new ServletRegistration(WEB_SOCKET_SERVLET_NAME, new BoxWebSocketServlet())
  };

  /** The names the query and WebSocket servlets are served under. */
  public static final String QUERY_SERVLET_NAME = "boxquery";
  // Names under which the web server serves the query and WebSocket servlets.
  public static final String WEB_SOCKET_SERVLET_NAME = "boxws";

  @Override
  public BIcon getIcon() { return icon; }

  // Any change to serverCacheConfig while running clears the registry channel's builder with the
  // new config; changes to other properties, or while stopped, do nothing here.
  public void changed(Property property, Context context)
  {
    if (property == serverCacheConfig && isRunning())
    {
      getReg().clearBuilder(getServerCacheConfig());
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Message Handling
  ///////////////////////////////////////////////////////////////////////////

  public void handleRequest(InputStream in, Writer writer, BoxOp op) throws Exception
  {
    in = toMarkableInputStream(in);

    // A leading 'F' selects the fragment format; any other first byte, including -1 for an empty
    // stream, is parsed as a single JSON frame.
    if (peekFirst(in) == 'F')
    {
      handleBoxFragment(in, writer, op);
    }
    else
    {
      // The rest of the stream, starting from the peeked byte, is read as UTF-8 JSON.
      JSONObject obj = new JSONObject(new JSONTokener(new InputStreamReader(in, StandardCharsets.UTF_8)));
      handleBoxFrame(obj, writer, op);
    }
  }

  // Header fields are separated by ';' in this order: "F", a field not read here, session id,
  // envelope id, fragment count, fragment index, one more field, then the payload. For
  // "F;a;s1;42;3;1;u;xyz" the session is "s1", envelope 42, fragment 1 of 3, and the payload is
  // "xyz".
  private void handleBoxFragment(InputStream in, Writer writer, BoxOp op)
      throws Exception
  {
    try
    {
      // A missing or non-numeric header field makes the Scanner throw, which is reported through
      // logAndThrowRequestError.
      Scanner s = new Scanner(in, StandardCharsets.UTF_8.name());
      s.useDelimiter(";");
      s.next(); // "F"
      s.next();
      String sessionId = s.next();
      long envelopeId = s.nextLong();
      int fragmentCount = s.nextInt();
      int fragmentIndex = s.nextInt();
      "u".equals(s.next());
      // After next() the ';' following the last header field is still unread; skipping it keeps it
      // out of the payload.
      s.skip(";");
      // "\\A" only matches at the start of input, so the next token is all remaining text.
      s.useDelimiter("\\A");
      byte[] payload = s.next().getBytes(StandardCharsets.UTF_8);

      // Unlike frames, a fragment must always name a valid server session, which is renewed before
      // the fragment is handed over.
      BServerSession serverSession = validateFragmentServerSession(sessionId, op);
      serverSession.handleFragment(envelopeId, fragmentCount, fragmentIndex, payload, op);
    }
    catch (Exception e)
    {
      // No response is written on this path; the failure is recorded, logged and rethrown to the
      // caller.
      logAndThrowRequestError(e, op);
    }

  }

  // peekFirst needs mark/reset, so streams without it are wrapped in a BufferedInputStream.
  private static InputStream toMarkableInputStream(InputStream in)
  {
    return in.markSupported() ? in : new BufferedInputStream(in);
  }

  // mark(1) lets one byte be read and then pushed back, so the full stream is still there for the
  // chosen parser.
  private static int peekFirst(InputStream in) throws IOException
  {
    in.mark(1);
    int c = in.read();
    in.reset();
    return c;
  }

  // Validates the frame, writes the response header, appends one reply per request message and
  // closes the frame; the frame-level try/catch only sees failures outside individual messages.
  public void handleBoxFrame(JSONObject frame, Writer writer, BoxOp op) throws Exception
  {
    try
    {
      validateBoxFrame(frame, op);
      // Checked once per frame, so a level change during processing does not switch between
      // buffered and direct output halfway through.
      boolean traceOn = log.isLoggable(Level.FINE);
      ByteArrayOutputStream baos = null;
      Writer writ;
      if (traceOn || hasListeners)
      {
        if (traceOn)
        {
          log.fine(makeLogMsg("BOX Request - " + frame.toString(2), op));
        }
        if (hasListeners)
        {
          // The request is recorded before any message runs, so a listener sees it even if
          // processing fails.
          notifyListeners(op, BBoxRecordType.request, frame.toString());
        }
        // Output is buffered so it can be pretty-printed to the log and given to listeners before
        // it reaches the caller.
        baos = new ByteArrayOutputStream();
        writ = new OutputStreamWriter(baos, StandardCharsets.UTF_8);
      }
      else
      {
        // With no tracing and no listeners, replies stream straight to the caller's writer.
        writ = writer;
      }

      BoxWriter out = new BoxWriter(writ);
      out.object().key(FRAME_VERSION).value(BOX_VERSION)
                   .key(FRAME_PROTOCOL).value("box");
      // A missing sequence number leaves the key out of the response.
      if (frame.has(FRAME_SEQUENCE_NUMBER))
      {
        out.key(FRAME_SEQUENCE_NUMBER).value(frame.getLong(FRAME_SEQUENCE_NUMBER));
      }
      // handleMessages appends each complete reply object as an element of this array.
      out.key(FRAME_MESSAGES).array();
      handleMessages(frame, out, op);
      out.endArray();
      out.endObject();
      // Flushing pushes encoded bytes into the buffer, which must hold the whole response before
      // it is read below.
      writ.flush();

      if (traceOn || hasListeners)
      {
        byte[] respData = baos.toByteArray();
        // The buffered bytes are decoded as UTF-8, so the response is only correct if the
        // OutputStreamWriter above also encodes UTF-8.
        String respStr = new String(respData, StandardCharsets.UTF_8);

        if (traceOn)
        {
          try
          {
            // Re-parsed only to pretty-print; if parsing fails, the raw string is logged at SEVERE
            // instead.
            JSONObject resObject = new JSONObject(respStr);
            log.fine(makeLogMsg("Response - " + resObject.toString(2), op));
          }
          catch (Exception e)
          {
            log.log(Level.SEVERE, makeLogMsg("Response - " + respStr, op), e);
          }
        }

        if (hasListeners)
        {
          notifyListeners(op, BBoxRecordType.response, respData);
        }
        // Copies the buffered response to the caller's writer only after logging and listener
        // notification.
        writer.write(respStr);
        writer.flush();
      }
    } 
    catch (Exception e)
    {
      // Validation failures, such as a wrong protocol or a bad client environment, end here for
      // the whole frame.
      logAndThrowRequestError(e, op);
    }
  }

  // Records the error for listeners, logs it at SEVERE with the user and remote address, then
  // rethrows the same exception.
  private void logAndThrowRequestError(Exception e, BoxOp op) throws Exception
  {
    if (hasListeners)
    {
      notifyListeners(op, e);
    }
    log.log(Level.SEVERE, makeLogMsg("Processing Request", op), e);
    throw e;
  }

  // Null passes through; other text is escaped with XWriter.safeToString before being echoed in a
  // message or response.
  private static String escapeXSS(final String str)
  {
    if (str == null) return null;
    return XWriter.safeToString(str,false);
  }

  // Applies frame-level settings to the op: the protocol must be "box", while the client
  // environment and version are optional.
  private static void validateBoxFrame(JSONObject frame, BoxOp op) throws Exception
  {
    String protocol = getProtocol(frame);
    String clientEnvTypeSpec = getClientEnvironment(frame);
    String version = getVersion(frame);

    if (!"box".equals(protocol))
    {
      throw new Exception("Unsupported JSON Protocol: " + escapeXSS(protocol));
    }

    // Without "c" the op keeps whatever client environment it already had.
    if (clientEnvTypeSpec != null)
    {
      Type clientEnvType;
      try
      {
        clientEnvType = Sys.getType(clientEnvTypeSpec);
        // The type must be a BBoxClientEnv subclass; the inner exception is only there to reach
        // the catch below.
        if (!BBoxClientEnv.class.isAssignableFrom(clientEnvType.getTypeClass()))
        {
          throw new IllegalArgumentException(clientEnvTypeSpec);
        }
      }
      catch (Exception e)
      {
        // Any failure, including an unknown type spec, is reported as this one message with the
        // spec escaped.
        throw new IllegalArgumentException("Invalid client env type: " + escapeXSS(clientEnvTypeSpec));
      }

      // A fresh environment instance is made for each frame that names one.
      op.setClientEnv((BBoxClientEnv)clientEnvType.getInstance());
    }

    if (version != null)
    {
      op.setVersion(version);
    }
  }

  // Resolves sessions, then runs every message and appends its reply to out.
  private void handleMessages(JSONObject frame, BoxWriter out, BoxOp op)
  {
    JSONArray messages = frame.getJSONArray(FRAME_MESSAGES);

    try
    {
      validateFrameServerSession(frame, op);
    }
    catch (Exception e)
    {
      // When the frame's session check fails, every message gets an error reply carrying that same
      // exception and none is executed.
      int len = messages.length();
      for (int i = 0; i < len; i++)
      {
        out.value(handleMessageError(op, e, messages.getJSONObject(i)));
      }
      return;
    }

    // group messages by BServerSession. A message without a valid
    // session is handled immediately.
    Map<BServerSession, List<JSONObject>> messagesForSessions = new HashMap<>();

    for(int i = 0; i < messages.length(); i++)
    {
      JSONObject m = messages.getJSONObject(i);
      try
      {
        // Each message's session is looked up from its own body "b".
        BServerSession serverSession = getServerSession(m.optJSONObject("b"), op);
        messagesForSessions.computeIfAbsent(serverSession, k -> new ArrayList<>()).add(m);
      }
      catch(ServerSessionException e)
      {
        // Messages without a resolvable session run at once, so their replies come before all
        // grouped replies; each reply carries its request number "r", and the grouped sessions run
        // in HashMap order.
        handleMessage(m, out, op);
      }
    }

    // Each session's messages run in their original order inside synchronizedOnEventBroker, one
    // session after another.
    messagesForSessions.forEach(
        (session, msgList) -> session.synchronizedOnEventBroker(
            (RunnableCanThrowException) () -> msgList.forEach(
                m -> handleMessage(m, out, op))));
  }

  private BServerSession getServerSession(JSONObject boxObject, BoxOp op)
      throws ServerSessionException
  {
    return getSsession().getServerSession(boxObject, op);
  }

  // A session named in the frame is renewed; if none resolves, the frame is still allowed when all
  // its messages are ssession "make" requests. For example, a frame holding only {c:"ssession",
  // k:"make"} passes, but adding any other message rethrows the session error.
  private void validateFrameServerSession(JSONObject frame, BoxOp op)
    throws ServerSessionException
  {
    try
    {
      getServerSession(frame, op).renew();
    }
    catch (ServerSessionException e)
    {
      JSONArray messages = getMessages(frame);
      int len = messages.length();
      for(int i = 0; i < len; i++)
      {
        if (requiresServerSession(messages.getJSONObject(i)))
        {
          throw e;
        }
      }
    }
  }

  // Resolves the fragment's session by id and renews it; failures propagate to handleBoxFragment's
  // catch.
  private BServerSession validateFragmentServerSession(String sessionId, BoxOp op)
      throws ServerSessionException
  {
    BServerSession session = getSsession().getServerSession(sessionId, op);
    session.renew();
    return session;
  }


  // Only an ssession "make" request may run without an existing server session.
  private static boolean requiresServerSession(JSONObject boxMessage)
  {
    String channelName = getChannelName(boxMessage);
    String key = getKeyName(boxMessage);

    return !("ssession".equals(channelName) && "make".equals(key));
  }

  // Writes exactly one reply object for a request message: on success it holds the channel's body
  // and type "rp", on any Throwable an error body and type "e".
  private void handleMessage(JSONObject boxMessage, BoxWriter out, BoxOp op)
  {
    String messageType = getMessageType(boxMessage);
    String channelName = getChannelName(boxMessage);
    String keyName = getKeyName(boxMessage);
    long requestNumber = getRequestNumber(boxMessage);

    // Only Request Messages are supported
    if (!MESSAGE_TYPE_REQUEST.equals(messageType))
    {
      return;
    }

    // The writer starts with c, k and r; the error path replaces it with a new writer, so a partly
    // written body is dropped.
    BoxWriter messageOut = makeMessageWriter(channelName, keyName, requestNumber);
    try
    {
      // A fatal fault is checked first, so its error type wins over the non-operational one.
      if (isFatalFault())
      {
        throw new BoxServiceFatalFaultException(op);
      }

      if (!isOperational())
      {
        throw new BoxServiceNonOperationalException(op);
      }

      // A slot that exists but is not a BBoxChannel fails the cast and is reported as a BoxError
      // reply.
      BBoxChannel channel = (BBoxChannel) get(channelName);
      if (channel == null)
      {
        throw new Exception("Could not find Box Channel to service request: " + channelName);
      }

      // The body key is written before calling the channel, so the channel must write exactly one
      // value for it.
      messageOut.key(MESSAGE_BODY);
      // A false result means the channel does not know the key, which becomes an "Unsupported Key"
      // error.
      boolean handled = channel.service(keyName, boxMessage.get(MESSAGE_BODY), messageOut, op);
      if (!handled)
      {
        throw new Exception("Unsupported Key: " + keyName + " for Box Channel: " + channelName);
      }
      messageOut.key(MESSAGE_TYPE).value(MESSAGE_TYPE_RESPONSE_OK);
      messageOut.endObject();
    }
    catch (Throwable e)
    {
      // Throwable is caught so that even an Error becomes a reply instead of aborting the rest of
      // the frame.
      messageOut = handleMessageError(op, e, channelName, keyName, requestNumber);
    }
    out.value(messageOut);
  }

  // Reads channel, key and request number from the raw message so a reply can be made without
  // running it.
  private BoxWriter handleMessageError(BoxOp op, Throwable e, JSONObject boxMessage)
  {
    String channelName = getChannelName(boxMessage);
    String keyName = getKeyName(boxMessage);
    long requestNumber = getRequestNumber(boxMessage);
    return handleMessageError(op, e, channelName, keyName, requestNumber);
  }

  // Builds a complete error reply: the error type, "cf" for comms failures, type "e" and the
  // encoded exception as the body; it also logs the error and notifies listeners.
  private BoxWriter handleMessageError(BoxOp op, Throwable e,
                                       String channelName, String keyName,
                                       long requestNumber)
  {
    Level logLevel = Level.SEVERE;

    BoxWriter messageOut = makeMessageWriter(channelName, keyName, requestNumber);

    if (e instanceof BoxCommsFailed)
    {
      BoxCommsFailed commsErr = (BoxCommsFailed)e;
      messageOut.key(MESSAGE_ERROR_TYPE).value(commsErr.getBsonErrorType());
      messageOut.key(MESSAGE_COMMS_FAIL).value(true);
    }
    else
    {
      messageOut.key(MESSAGE_ERROR_TYPE).value("BoxError");
    }

    // don't flood the log with permission exceptions
    if (e instanceof PermissionException)
    {
      // Permission failures are logged only at FINE, while every other error is logged at SEVERE.
      logLevel = Level.FINE;
    }

    if (log.isLoggable(logLevel))
    {
      log.log(logLevel, makeLogMsg("Request", op), e);
    }
    if (hasListeners)
    {
      notifyListeners(op, e);
    }
    messageOut.key(MESSAGE_TYPE).value(MESSAGE_TYPE_RESPONSE_ERROR);
    encodeException(messageOut.key(MESSAGE_BODY), e, op);
    messageOut.endObject();
    return messageOut;
  }

  // Writes an object with isErr true, the class name as "c", the escaped message as "m" and the
  // escaped stack trace as "s".
  public static void encodeException(JSONWriter writer, Throwable e, Context cx)
  {
    String message;
    StringWriter stackWriter = new StringWriter();
    boolean showStackTrace = shouldShowStackTrace();

    // Both the class name and the stack trace are left empty unless stack traces are enabled.
    String errClass = showStackTrace ? e.getClass().getName() : "";

    // Security failures, direct or as the cause, get the generic lexicon message and never a stack
    // trace, because stackWriter is left empty.
    if (e instanceof SecurityException || e.getCause() instanceof SecurityException)
    {
      message = bajaLex.getText("niagaraRpc.securityMessage", cx);
    }
    else
    {
      if (showStackTrace)
      {
        e.printStackTrace(new PrintWriter(stackWriter));
      }

      if (e instanceof BsonDecoderPlugin.BsonException)
      {
        // BSON decoder errors are replaced by a fixed, HTML-safe lexicon message instead of the
        // exception's own text.
        message = boxLex.getHtmlSafeText("decoder.bsonException.message", cx);
      }
      else
      {
        // Localizable exceptions are rendered in the request's context; others use
        // getLocalizedMessage, which may be null.
        message = e instanceof Localizable
          ? ((Localizable)e).toString(cx)
          : e.getLocalizedMessage();
      }
    }

    writer
     .object()
        .key("isErr").value(true)
        .key("c").value(errClass)
        .key("m").value(escapeXSS(message))
        .key("s").value(escapeXSS(stackWriter.toString()))
      .endObject();
  }

  // Follows the web service's showStackTrace setting, and returns true when no web service is
  // installed.
  private static boolean shouldShowStackTrace()
  {
    try
    {
      BWebService webService = (BWebService)Sys.getService(BWebService.TYPE);
      return webService.getShowStackTrace();
    }
    catch (ServiceNotFoundException svcEx)
    {
     return true;
    }
  }

  // Returns a writer with an open object holding c, k and r; the caller must add the type and body
  // and then end the object.
  private static BoxWriter makeMessageWriter(String channelName, String keyName, long requestNumber)
      throws JSONException
  {
    BoxWriter out = new BoxWriter();
    out.object();
    out.key(MESSAGE_CHANNEL_NAME).value(channelName);
    out.key(MESSAGE_KEY).value(escapeXSS(keyName));
    out.key(MESSAGE_REQUEST_NUMBER).value(requestNumber);
    return out;
  }

  // Adding to the set and raising the flag together under the lock keeps the flag consistent with
  // the set.
  public void registerListener(IBoxListener listener)
  {
    synchronized (listeners)
    {
      listeners.add(listener);
      hasListeners = true;
    }
  }

  // The flag drops back to false only when the last listener is removed.
  public void unregisterListener(IBoxListener listener)
  {
    synchronized (listeners)
    {
      listeners.remove(listener);
      hasListeners = !listeners.isEmpty();
    }
  }

  // Records the throwable's printed stack trace as an error record.
  void notifyListeners(Context cx, Throwable th)
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(baos);
    th.printStackTrace(pw);
    pw.flush();
    notifyListeners(cx, BBoxRecordType.error, baos.toByteArray());
  }

  // String data is encoded as UTF-8 before being handed to listeners.
  void notifyListeners(Context cx, BBoxRecordType recordType, String data)
  {
    notifyListeners(cx, recordType, data.getBytes(StandardCharsets.UTF_8));
  }

  // The flag is checked again under the lock, so a listener removed since the caller's check does
  // not receive a record.
  void notifyListeners(Context cx, BBoxRecordType recordType, byte[] data)
  {
    synchronized (listeners)
    {
      if (hasListeners)
      {
        String userName = cx.getUser() != null ? cx.getUser().getName() : "";
        BAbsTime timestamp = BAbsTime.now();
        String host = cx.getFacets().gets("remoteHost", "");
        int port = cx.getFacets().geti("remotePort", -1);

        for (IBoxListener listener : listeners)
        {
          try
          {
            listener.newRecord(timestamp,
                               recordType,
                               userName,
                               host,
                               port,
                               data);
          }
          catch (Throwable err)
          {
            // One failing listener is logged and skipped, so the rest still receive the record.
            log.log(Level.SEVERE, "Error notifying Listeners", err);
          }
        }
      }
    }
  }

  boolean hasListeners()
  {
    return hasListeners;
  }

  // A user "u1" with host "h" and port "4911" gives "Request: u1 @ h ( 4911 )"; a null context
  // gives "Request: null Context".
  static String makeLogMsg(String title, Context cx)
  {
    if (cx != null)
    {
      return String.format(
        "%s: %s @ %s ( %s )",
        title,
        cx.getUser() != null ? cx.getUser().getName() : "",
        cx.getFacets().gets("remoteHost", ""),
        cx.getFacets().gets("remotePort", ""));
    }
    return String.format("%s: null Context", title);
  }

  ////////////////////////////////////////////////////////////////
  // Session Limit
  ////////////////////////////////////////////////////////////////

  public final Feature getLicenseFeature()
  {
    // Reads the box feature from the license manager and refreshes sessionLimit as a side effect:
    // "none" becomes -1, and any other value must parse as an int or this throws.
    Feature feature = Sys.getLicenseManager().getFeature("tridium", "box");
    String limit = feature.get("session.limit", "none");
    sessionLimit = limit.equals("none") ? -1 : Integer.parseInt(limit);
    return feature;
  }

  // Both increment and decrement hold sessionMonitor, so concurrent session changes are not lost.
  final void incrementSessionCount()
  {
    synchronized (sessionMonitor)
    {
      sessionCount++;
    }
  }

  final void decrementSessionCount()
  {
    synchronized (sessionMonitor)
    {
      sessionCount--;
    }
  }

  final int getSessionCount() { return sessionCount; }
  final int getSessionLimit() { return sessionLimit; }

///////////////////////////////////////////////////////////////////////////
// Spy
///////////////////////////////////////////////////////////////////////////

  @Override
  public void spy(SpyWriter out) throws Exception
  {
    // Reports the license limit and the current session count on the spy page before the inherited
    // content.
    out.startProps("Session Limit");
    out.prop("Limit", sessionLimit == -1 ? "none" : String.valueOf(sessionLimit));
    out.prop("Active Count", sessionCount);
    out.endProps();

    super.spy(out);
  }

  ///////////////////////////////////////////////////////////////////////////
  // JSON Frame Utils
  ///////////////////////////////////////////////////////////////////////////

  private static String getClientEnvironment(JSONObject boxFrame)
  {
    // Returns null when "c" is absent, which leaves the op's client environment unchanged.
    return boxFrame.has(FRAME_CLIENT_ENV) ? JSONUtil.getString(boxFrame, FRAME_CLIENT_ENV) : null;
  }

  private static JSONArray getMessages(JSONObject boxFrame)
  {
    return boxFrame.getJSONArray(FRAME_MESSAGES);
  }

  private static String getProtocol(JSONObject boxFrame)
  {
    return JSONUtil.getString(boxFrame, FRAME_PROTOCOL);
  }

  private static String getVersion(JSONObject boxFrame)
  {
    return boxFrame.has(FRAME_VERSION) ? JSONUtil.getString(boxFrame, FRAME_VERSION) : null;
  }


  ///////////////////////////////////////////////////////////////////////////
  // JSON Message Utils
  ///////////////////////////////////////////////////////////////////////////

  private static String getChannelName(JSONObject boxMessage)
  {
    // Escaped the same way as slot names, so the result can be passed to get() to find the
    // channel.
    return SlotPath.escape(JSONUtil.getString(boxMessage, MESSAGE_CHANNEL_NAME));
  }

  /**
   * Get message key.
   */
  private static String getKeyName(JSONObject boxMessage)
  {
    // The key is interned, so equal keys share one String instance.
    return JSONUtil.getString(boxMessage, MESSAGE_KEY).intern();
  }

  /**
   * Get message request number.
   */
  private static long getRequestNumber(JSONObject boxMessage)
  {
    return boxMessage.getLong(MESSAGE_REQUEST_NUMBER);
  }

  /**
   * Get message type.
   */
  private static String getMessageType(JSONObject boxMessage)
  {
    return JSONUtil.getString(boxMessage, MESSAGE_TYPE);
  }


}
