package com.tridium.jetty;

import com.tridium.authn.LoginFailureCause;
import com.tridium.session.SessionManager;
import com.tridium.web.CookieUtil;
import com.tridium.web.session.NiagaraWebSession;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.web.authn.AuthMessage;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.http.HttpCookie;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.session.Session;
import org.eclipse.jetty.server.session.SessionHandler;

public class NiagaraSessionHandler extends SessionHandler
{

  public NiagaraSessionHandler()
  {
    addEventListener(new SessionIdChangeHandler());
    addEventListener(new SessionInvalidationHandler());
  }

  @Override
  protected void doStart() throws Exception
  {
    if (getServer() == null)
    {
      LOGGER.severe("Cannot start NiagaraSessionHandler when Server is null");
      throw new IllegalStateException("Cannot start NiagaraSessionHandler when Server is null");
    }

    super.doStart();
    // Sessions start with the unauthenticated timeout (120 seconds by default); a login raises it
    // via updateToAuthenticatedMaxInactiveInterval.
    setMaxInactiveInterval(UNAUTHENTICATED_MAX_INACTIVE_TIME);
  }

  /**
   * Access the session, updating the times, extending the inactive intervals, etc.
   *
   * To truly update for multiple sessions, each must get access individually.
   *
   * @param session the session object
   * @param secure whether the connection to the client is secure
   * @return null or a new session cookie if one has been generated/refreshed.
   */
  @Override
  public HttpCookie access(HttpSession session, boolean secure)
  {
    if (session instanceof Session)
    {
      // This will update every NiagaraSessionHandler with the matching session ID.
      Session s = (Session) session;
      // Sessions with the same ID may exist in several contexts; touching each keeps them from
      // timing out separately.
      Set<SessionHandler> sessionHandlers = s.getSessionHandler().getSessionIdManager().getSessionHandlers();
      for (SessionHandler sessionHandler : sessionHandlers)
      {
        Session matchingSession = AccessController.doPrivileged((PrivilegedAction<Session>) () -> sessionHandler.getSession(s.getId()));
        if (matchingSession != null)
        {
          // NiagaraSessionHandlers are touched through accessSingle, which does not fan out again
          // and so avoids endless recursion between handlers.
          if (sessionHandler instanceof NiagaraSessionHandler)
          {
            ((NiagaraSessionHandler) sessionHandler).accessSingle(matchingSession, secure);
          }
          else
          {
            sessionHandler.access(matchingSession, secure);
          }
        }
      }
    }
    // This will still update this sessionHandler in case the session isn't part of the session ID manager yet.
    return super.access(session, secure);
  }

  private void accessSingle(HttpSession session, boolean secure)
  {
    // Calls the base access directly, skipping this class's fan-out override.
    super.access(session, secure);
  }

  /**
   * Sets the authenticated max inactive interval on a session and on every
   * session with the same ID in the other session handlers.
   * @param session the authenticated session
   */
  public void updateToAuthenticatedMaxInactiveInterval(Session session)
  {
    // Find every SessionHandler with this ID and up this whole session to the authenticated max inactive interval
    Set<SessionHandler> sessionHandlers = session.getSessionHandler().getSessionIdManager().getSessionHandlers();
    for(SessionHandler sessionHandler : sessionHandlers)
    {
      Session matchingSession = AccessController.doPrivileged((PrivilegedAction<Session>) () -> sessionHandler.getSession(session.getId()));
      if(matchingSession != null)
      {
        // The authenticated timeout is minutes from niagara.session.inactive.time converted to
        // seconds; the default 240 minutes gives 14400 seconds.
        matchingSession.setMaxInactiveInterval(AUTHENTICATED_MAX_INACTIVE_TIME);
      }
    }

    // Also up this session to the authenticated time just in case it wasn't added to the session ID manager yet
    session.setMaxInactiveInterval(AUTHENTICATED_MAX_INACTIVE_TIME);
  }

  /**
   * Get the session ID from a request on the {@code Authorization}
   * header and from the {@code NTOKEN} cookie if present.
   * @param request
   */
  @Override
  protected void checkRequestedSessionId(Request baseRequest, HttpServletRequest request)
  {
    super.checkRequestedSessionId(baseRequest, request);

    // If this is already a valid session, do not change the requestedSessionId
    String requested_session_id = request.getRequestedSessionId();
    // The close cause is read before the ID may be replaced from the Authorization header or
    // NTOKEN, so it applies to the originally requested ID.
    LoginFailureCause cause = SessionManager.getCloseCause(requested_session_id);

    HttpSession session = request.getSession(false);

    // JSESSIONID in requested_session_id or the current session is not valid
    if (requested_session_id == null || session == null)
    {
      String authHeader = request.getHeader("Authorization");
      if (authHeader != null)
      {
        // extract sessionID from authorization header
        try
        {
          AuthMessage message = AuthMessage.decodeFromString(authHeader);

          /*
           since we're still supporting remote workbench stations we need to still look
           for handshakeToken
          */
          if((requested_session_id = message.getParameter("handshakeToken")) == null &&
                  (message.getScheme().equalsIgnoreCase("BEARER")))
          {
            // JWT token
            requested_session_id = message.getParameter("authToken");
          }

          if(requested_session_id != null)
          {
            session = getHttpSession(requested_session_id);

            // set requestedSessionId
            baseRequest.setRequestedSessionId(requested_session_id);

            // now try to set the Session
            if(session != null && isValid(session))
            {
              baseRequest.setSession(session);
            }
            else
            {
              // Clearing the ID lets the NTOKEN cookie check below try to resolve a session.
              requested_session_id = null;
            }
          }
        }
        catch(IllegalArgumentException e)
        {
          // Ignored: the header is not a valid auth message
        }
      }

    }

    //see if there is an NTOKEN cookie
    Cookie token = CookieUtil.getCookieFromName(request, "NTOKEN");
    if (token != null && (requested_session_id == null || session == null))
    {
      String NToken = token.getValue();
      String uri = request.getRequestURI();
      requested_session_id = SessionManager.getSessionFromNtoken(NToken, NiagaraHttpSession.class, uri);
      if (requested_session_id != null)
      {
        session = getHttpSession(requested_session_id);

        baseRequest.setRequestedSessionId(requested_session_id);
        // Always true at this point, since the ID was checked for null.
        baseRequest.setRequestedSessionIdFromCookie(requested_session_id != null);

        if (session != null && isValid(session))
        {
          baseRequest.setSession(session);
        }

        // Requests to kill NTokens get a session cookie in the response
        if (uri.startsWith("/wb/killntokens") && session != null)
        {
          // session may be invalid here even though an ID was found.
          HttpCookie cookie = getSessionCookie(session, request.getContextPath(), request.isSecure());
          ((Request) request).getResponse().addCookie(cookie);
        }
      }

      /*
      If an NToken is presented but does not resolve to a valid session,
      then remove the cookie.
       */
      if (requested_session_id == null || session == null || !isValid(session))
      {
        Cookie removeNtoken = CookieUtil.createCookie("NTOKEN", "", 0);
        removeNtoken.setHttpOnly(false);
        ((Request) request).getResponse().addCookie(removeNtoken);
      }
    }
    if (cause != null)
    {
      // report why the requested session was closed
      ((Request) request).getResponse().addCookie(CookieUtil.createCookie("niagara_failure_cause", cause.name(), -1));
    }

  }

  /**
   * Create a new session object and register it with its Niagara session,
   * creating that as well if none is known for the session ID.
   *
   * @param request
   */
  @Override
  public HttpSession newHttpSession(HttpServletRequest request)
  {
    if (request == null)
    {
      LOGGER.warning("Cannot create new HttpSession for null HttpServletRequest");
      throw new IllegalArgumentException("Cannot create new HttpSession for null HttpServletRequest");
    }

    if (!isStarted())
    {
      LOGGER.warning("Cannot create new HttpSession when SessionHandler not running");
      throw new IllegalStateException("Cannot create new HttpSession when SessionHandler not running");
    }

    if (getServer() == null)
    {
      LOGGER.warning("Cannot create new HttpSession when Server is null");
      throw new IllegalStateException("Cannot create new HttpSession when Server is null");
    }

    // Call SessionHandler.newHttpSession to create session object in session ID manager
    HttpSession httpSession = super.newHttpSession(request);
    if (httpSession == null)
    {
      LOGGER.warning(() -> String.format("[%s] Failed to create new HttpSession, returning null", request.getRequestURI()));
      return null;
    }

    LOGGER.fine(() -> String.format("[%s] Created new HttpSession: id = %s", request.getRequestURI(), httpSession.getId()));

    // Get Niagara Session object from the registry
    NiagaraHttpSession niagaraSession = (NiagaraHttpSession)SessionManager.getNiagaraSession(httpSession.getId(), NiagaraWebSession.class);

    // An ID with no Niagara session gets a new NiagaraHttpSession registered under the web session
    // type.
    if (niagaraSession == null)
    {
      niagaraSession = new NiagaraHttpSession(httpSession, request);
      SessionManager.addSession(niagaraSession, NiagaraWebSession.class);
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.fine(String.format("[%s] Created new NiagaraHttpSession: id = %s, superId = %s",
            request.getRequestURI(), niagaraSession.getId(), niagaraSession.getSuperId()));
      }
    }

    if (niagaraSession.isCreatedWithSuperSessionId())
    {
      // The max inactive interval for sessions tied to a supersession ID is handled by the supersession
      httpSession.setMaxInactiveInterval(0);
    }

    niagaraSession.addHttpSession(httpSession);

    return httpSession;
  }

  @Override
  public void invalidate(String id)
  {
    // Invalidation runs with this code's own privileges, whatever the caller's permissions.
    AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
      super.invalidate(id);
      return null;
    });
  }

  /* NOTE: these properties are read once when the class loads; changing them
   * requires a restart to have effect
   */
  private final static int AUTHENTICATED_MAX_INACTIVE_TIME = (int) TimeUnit.MINUTES.toSeconds(AccessController.doPrivileged(
      (PrivilegedAction<Long>) () -> Long.getLong("niagara.session.inactive.time", 240)));
  /**
   * Unlike the authenticated time, this property is already in seconds.
   */
  private final static int UNAUTHENTICATED_MAX_INACTIVE_TIME = AccessController.doPrivileged(
      (PrivilegedAction<Integer>) () -> Integer.getInteger("niagara.session.unauthenticated.inactive.time", 120));

  private static final Logger LOGGER = Logger.getLogger(NiagaraSessionHandler.class.getName());
}
