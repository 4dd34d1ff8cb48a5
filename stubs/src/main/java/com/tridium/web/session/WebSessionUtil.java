// Stand-in for the host web module's session helpers (module absent): the web session of a request, kept on its servlet session.
package com.tridium.web.session;

import com.tridium.session.SessionManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class WebSessionUtil
{
  private WebSessionUtil() {}

  /** The attribute under which a servlet session keeps its web session. */
  public static final String ATTR = "javax.baja.web.niagaraWebSession";

  public static NiagaraWebSession getSession(HttpServletRequest req)
  {
    return getSession(req, true);
  }

  /** The request's web session, made first when create is true; else null when there is none. */
  public static NiagaraWebSession getSession(HttpServletRequest req, boolean create)
  {
    return getSession(req.getSession(create));
  }

  /** The session id less the server node that a session cookie may name after a '.'. */
  public static String getId(String sessionId)
  {
    int dot = sessionId == null ? -1 : sessionId.indexOf('.');
    return dot < 0 ? sessionId : sessionId.substring(0, dot);
  }

  public static NiagaraWebSession getSession(HttpSession session)
  {
    return session == null ? null : (NiagaraWebSession)session.getAttribute(ATTR);
  }

  /**
   * The request's web session; when this web app has none yet but the requested id is that of a
   * logged in web session, the web app joins it.
   */
  public static NiagaraWebSession getSessionOrCreateIfAuthenticated(HttpServletRequest req)
  {
    NiagaraWebSession session = getSession(req, false);
    if (session != null) return session;
    String id = req.getRequestedSessionId();
    NiagaraWebSession known = id == null ? null : SessionManager.getNiagaraSession(getId(id), NiagaraWebSession.class);
    if (known == null || known.getAttribute("org.eclipse.jetty.security.UserIdentity") == null) return null;
    return getSession(req, true);
  }
}
