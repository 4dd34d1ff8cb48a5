/*
 * Handles the "ssession" BOX channel, which creates, deletes and uses server sessions owned by the
 * user who made them. Each new session is added as a child component and also indexed in a
 * concurrent map under its random id, and every lookup goes through that map. The removed callback
 * keeps the map in step when a session child is taken out while the channel runs. Every function
 * except "make" resolves its session through getServerSession, which reads the id from the request
 * JSON or from the BoxOp and rejects a caller whose username differs from the session owner's.
 * Creation first requires an HTTP/HTTPS web op or a Workbench op, then checks the service's
 * session limit.
 */
package com.tridium.box;

import com.tridium.box.json.BoxWriter;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.util.EscUtil;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.web.WebOp;

/**
 * BServerSessionChannel handles the creation, lookup and removal of Server Sessions
 * and dispatches calls to their handlers.
 */
@NiagaraType
public final class BServerSessionChannel extends BBoxChannel
{
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BServerSessionChannel.class);

  @Override
  public String getChannelName()
  {
    return "ssession";
  }

  @Override
  public boolean service(String func, Object obj, BoxWriter writer, BoxOp op) throws Exception
  {
    // Known function names are handled and answered with true; any other name returns false so the
    // caller can treat it as unhandled. Every branch except "make" casts obj to JSONObject.
    switch(func)
    {
      case "make":
        makeServerSession(writer, op);
        break;
      case "del":
        deleteServerSession((JSONObject)obj, writer, op);
        break;
      case "pollchgs":
        pollChanges((JSONObject)obj, writer, op);
        break;
      case "makessc":
        makeServerSessionHandler((JSONObject)obj, writer, op);
        break;
      case "removessc":
        removeServerSessionHandler((JSONObject)obj, writer, op);
        break;
      case "callssc":
        serverSessionHandlerCall((JSONObject)obj, writer, op);
        break;
      default:
        return false;
    }
    return true;
  }


//////////////// Server Session Processing ////////////////

  @Override
  public void removed(Property property, BValue oldVal, Context context)
  {
    // Only session children are considered, and only while running. Dropping the map entry stops
    // later lookups from finding a session that is no longer in the component tree.
    if (isRunning() && oldVal instanceof BServerSession) {
      String serverSessionName = ((BServerSession)oldVal).getId();
      sessionMap.remove(serverSessionName);
    }
  }

  @Override
  public void spy(SpyWriter out) throws Exception
  {
    out.startProps("Server Session Channel");
    out.prop("Active server session count ", sessionMap.size());
    out.endProps();
    super.spy(out);
  }


  private void makeServerSession(BoxWriter out, BoxOp op) throws Exception
  {
    // The transport check comes before the limit check, so a rejected request neither counts
    // against the limit nor creates anything.
    if (!isSecureCreateRequest(op)) {
      throw new IllegalStateException(INSECURE_CREATE_REQUEST);
    }

    // Check server session limit
    BBoxService service = getBoxService();
    int serverSessionLimit = service.getSessionLimit();
    // A limit of -1 or lower disables the check, and a limit of 0 rejects every creation. For
    // example, with a limit of 5 and 5 active sessions, a sixth request throws.
    if (serverSessionLimit > -1 && service.getSessionCount() >= serverSessionLimit) {
      throw new SessionLimitException(op, serverSessionLimit);
    }

    String unique = generateUniqueSessionIdName();
    BServerSession serverSession = new BServerSession(unique);
    add(null, serverSession, 3);
    // The map key is the same id that is returned to the client and stored on the op, so later
    // requests can find the session by either route.
    sessionMap.put(unique, serverSession);
    serverSession.init(op);

    // Tell the current BOX request that it needs to be paired with a Server Session
    op.put(SERVER_SESSION_ID_KEY, unique);

    // Listeners get a status record naming the new id only when some are registered.
    if (service.hasListeners())
    {
      service.notifyListeners(
        op,
        BBoxRecordType.status,
        "Created Server Session: " + unique);

    }

    // return the Server Session Id
    out.value(unique);
  }

  private void deleteServerSession(JSONObject jObj, BoxWriter out, BoxOp op) throws ServerSessionException
  {
    // The lookup throws if the id is missing or unknown, or if the caller is not the owner, so
    // nothing is removed or reported in those cases.
    BServerSession serverSession = getServerSession(jObj, op);
    BBoxService service = getBoxService();
    if (service.hasListeners())
    {
      service.notifyListeners(
        op,
        BBoxRecordType.status,
        "Removed Server Session: " + serverSession.getName()
      );
    }

    remove(serverSession);
    // The explicit map removal also covers the channel not running, when removed() skips the map.
    sessionMap.remove(serverSession.getId());
    // The client receives a null value as acknowledgement.
    out.value(null);
  }


  /**
   * Like the next three wrappers, this resolves and ownership-checks the session, then hands the
   * rest of the request to that session.
   */
  private void pollChanges(JSONObject jObj, BoxWriter out, BoxOp op) throws Exception
  {
    BServerSession ss = getServerSession(jObj, op);
    ss.pollChanges(out, op);
  }

  private void makeServerSessionHandler(JSONObject jObj, BoxWriter out, BoxOp op) throws Exception
  {
    BServerSession ss = getServerSession(jObj, op);
    ss.makeServerSessionHandler(jObj, out, op);
  }

  private void removeServerSessionHandler(JSONObject jObj, BoxWriter out, BoxOp op) throws Exception
  {
    BServerSession ss = getServerSession(jObj, op);
    // The session's removal call produces no reply, so the channel writes null itself.
    ss.removeServerSessionHandler(jObj, op);
    out.value(null);
  }

  private void serverSessionHandlerCall(JSONObject jObj, BoxWriter out, BoxOp op) throws Exception
  {
    BServerSession ss = getServerSession(jObj, op);
    ss.service(jObj, out, op);
  }


  BServerSession getServerSession(JSONObject jObj, BoxOp op) throws ServerSessionException
  {
    // A JSON "id" wins over the id stored on the op. For example, {"id":"serverSessionA"} selects
    // A even if the op already carries the id of a session created earlier in the same request.
    String serverSessionId = (null != jObj && jObj.has("id")) ?
      JSONUtil.getString(jObj, "id") :
      (String)op.get(SERVER_SESSION_ID_KEY);

    if( serverSessionId == null )
    {
      throw new ServerSessionException("Could not find server session Id");
    }

    return getServerSession(serverSessionId, op);
  }

  BServerSession getServerSession(String serverSessionId, BoxOp op) throws ServerSessionException
  {
    if( serverSessionId == null )
    {
      throw new ServerSessionException("Could not find Server Session Id");
    }

    // Unknown ids, including ids of sessions already deleted, are rejected here with their own
    // message.
    BServerSession ss = sessionMap.get(serverSessionId);
    if (ss == null)
    {
      throw new ServerSessionException("Could not find Server Session");
    }

    // Only the user that created the Server Session may access it
    if (ss.getUserName().equals(op.getUsername())) {
      // The session is stored on the op under "serverSession" only after the owner check passes.
      op.put("serverSession", ss);
    }
    else {
      throw new ServerSessionException("Security Exception: cannot access Server Session");
    }
    return ss;
  }

//////////////// Server Session Utilities ////////////////

  /**
   * Generate an unique server session identifier
   */
  private static String generateUniqueSessionIdName()
  {
    // 25 random bytes encode to 36 Base64 characters, ending in "==" because 25 is one more than a
    // multiple of 3. Base64 can contain '+', '/' and '=', so the text is slot-escaped before the
    // prefix is added.
    byte[] tokenBytes = new byte[25];
    RAND.nextBytes(tokenBytes);
    String unique = Base64.getEncoder().encodeToString(tokenBytes);
    // prefix the slot-escaped random id
    return SERVER_SESSION_NAME_PREFIX + EscUtil.slot.escape(unique);
  }

  /**
   * To create a server session, the request needs to be over HTTP/HTTPS
   */
  private static boolean isSecureCreateRequest(BoxOp op)
  {
    // Without a web op, creation is allowed only for a Workbench op.
    WebOp webOp = op.getWebOp();
    if (webOp == null)
    {
      // if there is no web op, need to be in Workbench
      return BoxOp.isWorkbench(op);
    }
    // The scheme is lowercased so "HTTPS" also matches; any other scheme returns false.
    String protocol = webOp.getRequest().getScheme().toLowerCase();
    switch (protocol)
    {
      case "http":
      case "https":
        return true;
      default:
        return false;
    }
  }

  /**
   * SessionLimitException reports that the maximum number of allowed active sessions has been exceeded.
   */
  final static class SessionLimitException extends BBoxService.BoxCommsFailed
  {
    private SessionLimitException(Context cx, int max)
    {
      // The message is localised for the given context from the module lexicon, with the limit as
      // its single argument.
      super(Lexicon.make(TYPE.getModule(), cx).getText("service.exceededSessionLimit", new Object[] { String.valueOf(max) }));
    }

    @Override
    String getBsonErrorType()
    {
      // Supplies the error type string that this failure reports in place of the base type's.
      return "BoxSessionLimitError";
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////////////

  private final Map<String, BServerSession> sessionMap = new ConcurrentHashMap<>();

  private static final String SERVER_SESSION_NAME_PREFIX = "serverSession";

  /**
   * Key for storing the server session id in the BOX op
   */
  public static final String SERVER_SESSION_ID_KEY = "serverSessionId";

  private static final String INSECURE_CREATE_REQUEST = "Can only create server session over HTTP/HTTPS";

  /**
   * Instance of SecureRandom
   */
  private static final SecureRandom RAND = new SecureRandom();
}
