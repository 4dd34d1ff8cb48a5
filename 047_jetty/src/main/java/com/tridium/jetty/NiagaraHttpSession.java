package com.tridium.jetty;

import com.tridium.authn.LoginFailureCause;
import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.session.SessionManager;
import com.tridium.web.session.NiagaraWebSession;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.security.Auditor;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.web.BWebService;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.security.authentication.SessionAuthentication;
import org.eclipse.jetty.server.UserIdentity;

/**
 * Canonical Niagara session.
 * <p>
 * Holds a collection of servlet sessions.
 * <p>
 * This class encapsulates the Niagara session specific
 * attributes.
 */
public class NiagaraHttpSession implements NiagaraWebSession {

  /**
   * Builds the Niagara session around the first servlet session. If getCookies returns null, or no
   * super_session_id cookie exists, superId stays null.
   */
  public NiagaraHttpSession(HttpSession httpSession, HttpServletRequest request)
  {
    this.id = httpSession.getId();
    creationTime = System.currentTimeMillis();

    Cookie []cookie = request.getCookies();
    if (cookie != null)
    {
      for (Cookie c : cookie)
      {
        if ("super_session_id".equals(c.getName()))
        {
          superId = c.getValue();
          createdWithSuperSessionId = true;
          break;
        }
      }
    }
    this.setRemoteHost(request.getRemoteHost());

    if (SessionManager.isAuthenticated(getSuperId()))
    {
      // Runs with this class's own permissions rather than the caller's.
      AccessController.doPrivileged((PrivilegedAction<Object>) () -> {
        doSetAuthenticated(SessionManager.getAuthenticatedUserFromSession(getSuperId()));
        return null;
      });
    }

    // Called last, once the id, super id and authentication are in place. It binds this object
    // onto the servlet session and throws if the session is invalid.
    addHttpSession(httpSession);
  }

  /**
   * The super id.
   *
   * @return The super session id.
   */
  @Override
  public String getSuperId() {
    return superId;
  }

  /**
   * The super id.
   *
   * @param superId The super session id.
   */
  public void setSuperId(String superId) {
    // The permission is checked only when a security manager is installed. setId performs no such
    // check.
    NiagaraBasicPermission initPermission = new NiagaraBasicPermission("MODIFY_SESSION_IDS");
    SecurityManager security = System.getSecurityManager();
    if (security != null) {
      security.checkPermission(initPermission);
    }
    this.superId = superId;
  }

  /**
   * Sets the id.
   *
   * @param id The session id.
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Session info; always empty for this session.
   *
   * @return The session info map.
   */
  public Map<String, String> getSessionInfo() {
    return Collections.emptyMap();
  }

  /**
   * The remote host.
   *
   * @return The remote host.
   */
  public String getRemoteHost() {
    return remoteHost;
  }

  /**
   * The creation time.
   *
   * @return The session creation time.
   */
  public long getCreationTime() {
    return creationTime;
  }

  /**
   * The id.
   *
   * @return The session id.
   */
  @Override
  public String getId() {
    return id;
  }

  /**
   * The remote host.
   *
   * @param remoteHost The remote host.
   */
  public void setRemoteHost(String remoteHost) {
    this.remoteHost = remoteHost;
  }

  /**
   * The audit target.
   *
   * @return The audit target.
   */
  public String getAuditTarget() {
    // This cache is static, so it is shared by every session. The first call fixes the path, and
    // later changes to the web service's path are not seen.
    if (auditTarget == null) {
      BWebService webService = BWebService.getMainService();
      auditTarget = webService.toPathString();
    }
    return auditTarget;
  }

  /**
   * Login a user.
   *
   * @param user A user to associate with the current session.
   */
  public void doSetAuthenticated(BUser user)
  {
    // Stored under the key that Jetty's session authentication reads, using "NIAGARA_AUTH" as the
    // method name.
    setAttribute("org.eclipse.jetty.security.UserIdentity",
      new SessionAuthentication("NIAGARA_AUTH", new NiagaraUserIdentity(user), null));
  }

  /**
   * Session attribute accessor.  Returns the set of
   * attribute keys currently bound to the session.
   *
   * @return  attribute list
   * @see  #getAttribute
   */
  public Set<String> getAttributeKeys() {
    // The set returned is a live view of the concurrent map, so keys added or removed later show
    // through it.
    Set<String> attributeKeys = attributes.keySet();
    LOGGER.finest(() -> {
        StringJoiner joiner = new StringJoiner(",");
        for (String key : attributeKeys) {
          joiner.add(key);
        }
        return String.format("%s, getAttributes: keys = [%s]", getId(), joiner.toString());
      });
    return attributeKeys;
  }

  /**
   * Session attribute accessor.
   *
   * @param key name associated with attribute
   * @return attribute, or null if none found
   * @see  #setAttribute
   */
  @Override
  public <V> V getAttribute(String key) {
    // The cast is unchecked. A wrong type for V fails with ClassCastException at the caller, not
    // here.
    V value = (V)attributes.get(key);
    LOGGER.finest(() -> String.format("%s: getAttribute, key = [%s], value = [%s]", getId(), key, value));
    return value;
  }

  /**
   * Session attribute setter.
   * <p>
   * Removing an attribute may be performed by passing in a value of
   * <code>null</code>.  This is equivalent to calling <code>removeAttribute</code>
   *
   * @param key name associated with attribute.
   * @param value attribute, or null to remove
   * @return the previous value, or null if none
   * @see  #removeAttribute
   * @see  #getAttribute
   */
  @Override
  public Object setAttribute(String key, Object value) {

    LOGGER.finest(() -> String.format("%s: setAttribute, key = [%s], value = [%s]", getId(), key, value));

    // A null value removes the key, because ConcurrentHashMap rejects null values.
    return (value == null ? attributes.remove(key) : attributes.put(key, value));
  }

  /**
   * Session attribute removal.
   *
   * @param key name associated with attribute.
   * @return the removed value, or null if none
   * @see  #setAttribute
   */
  @Override
  public <V> V removeAttribute(String key)
  {
    V value = (V)attributes.remove(key);

    LOGGER.finest(() -> String.format("%s: removeAttribute, key = [%s], value = [%s]", getId(), key, value));

    return value;
  }

  /**
   * Invalidate session
   */
  @Override
  public void invalidate()
  {
    // The lock on httpSessions guards both valid and the list. Calling this a second time does
    // nothing.
    synchronized (httpSessions)
    {
      if (isValid())
      {
        LOGGER.fine(() -> String.format("[%s] Invalidating NiagaraHttpSession: %s",
          Thread.currentThread().getName(),getId()));

        SessionManager.removeSession(this, NiagaraWebSession.class);

        // valid is cleared before the servlet sessions are invalidated. Any reentrant call from
        // their listeners therefore returns at once, and addHttpSession throws.
        valid = false;

        for (HttpSession httpSession : httpSessions)
        {
          LOGGER.finer(() -> String.format("[%s] Invalidating HttpSession: %s",
            Thread.currentThread().getName(),JettyDiagUtil.getProperties(httpSession)));

          try
          {
            AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
              httpSession.invalidate();
              return null;
            });
          }
          catch (IllegalStateException e)
          {
            LOGGER.finer(() -> String.format("[%s] HttpSession already invalid: %s",
              Thread.currentThread().getName(),JettyDiagUtil.getProperties(httpSession)));
          }
        }

        httpSessions.clear();

        // The attributes are not cleared, so the logout audit can still read the user.
        auditLogout();
      }
    }
  }

  /**
   * Invalidate session
   * @param cause the cause why this session is being invalidated
   */
  public void invalidate(LoginFailureCause cause)
  {
    LOGGER.fine(() -> String.format("[%s] Invalidating NiagaraHttpSession %s due to failure cause %s",
      Thread.currentThread().getName(), getId(), cause));
    // The close cause is recorded before invalidation, so it is already in place when the session
    // is removed.
    SessionManager.putCloseCause(getId(), cause);
    invalidate();
  }

  /**
   * Is session already invalidated?
   * @return true if session is valid
   */
  public boolean isValid()
  {
    // Synchronized so a value of valid written under the lock in invalidate is visible here.
    synchronized (httpSessions)
    {
      return valid;
    }
  }

  /**
   * Add a http session.
   * @param httpSession the session to add.
   */
  public void addHttpSession(HttpSession httpSession)
  {
    addHttpSession(httpSession, true);
  }

  /**
   * Add a http session.
   * @param httpSession the session to add.
   * @param setWebSessionAttribute whether to bind this session as an attribute of the http session
   */
  public void addHttpSession(HttpSession httpSession, boolean setWebSessionAttribute)
  {
    synchronized (httpSessions)
    {
      LOGGER.fine(() -> String.format("[%s] NiagaraHttpSession %s: Adding HttpSession: %s",
        Thread.currentThread().getName(), getId(), JettyDiagUtil.getProperties(httpSession)));

      if (!valid)
      {
        throw new IllegalStateException(String.format("[%s] NiagaraHttpSession is invalid. Cannot add HttpSession.",
          Thread.currentThread().getName()));
      }
      // This attribute links the servlet session back to this Niagara session. Passing false
      // leaves the attribute unset.
      if (setWebSessionAttribute)
        httpSession.setAttribute("javax.baja.web.niagaraWebSession", this);
      httpSessions.add(httpSession);
    }
  }

  /**
   * Is the specified http session included in this session.
   * @param httpSession the http session to check
   * @return true if included.
   */
  boolean contains(HttpSession httpSession)
  {
    synchronized (httpSessions)
    {
      return httpSessions.contains(httpSession);
    }
  }

  /**
   * Removes all HttpSessions currently registered with this NiagaraHttpSession.
   */
  public void removeAllHttpSessions()
  {
    synchronized (httpSessions)
    {
      // Servlet sessions are dropped from the list without being invalidated, and valid is left
      // unchanged.
      httpSessions.clear();
    }
  }

  /**
   * @return if this session was created with the super_session_id cookie set.
   */
  public boolean isCreatedWithSuperSessionId()
  {
    return createdWithSuperSessionId;
  }

  /////////////////////////////////////////////////////////////
  // Utility methods
  ////////////////////////////////////////////////////////////

  private void auditLogout()
  {
    // No audit event is written when there is no stored authentication or no auditor.
    SessionAuthentication seshAuth = (SessionAuthentication) getAttribute("org.eclipse.jetty.security.UserIdentity");

    Auditor auditor = Sys.getAuditor();
    if (seshAuth != null && auditor != null)
    {
      UserIdentity identity = seshAuth.getUserIdentity();
      BUser user = (BUser) identity.getUserPrincipal();

      Object fromLogoutServlet = getAttribute("isManualLogout");
      // Any non-null isManualLogout attribute counts as a manual logout. Otherwise the logout is
      // recorded as a timeout.
      String auditType = fromLogoutServlet != null ? "Logout" : "Logout (Timeout)";

      try
      {
        // Any Throwable is caught, so a failed audit never stops invalidation.
        auditor.audit(makeAuditEvent(auditType, user));
      }
      catch (Throwable t)
      {
        LOGGER.log(Level.WARNING, String.format("Failed to audit logout of NiagaraHttpSession: %s", getId()), t);
      }
    }
  }


  /////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////

  /**
   * Collection of Servlet specification sessions.
   */
  private Collection<HttpSession> httpSessions = new ArrayList<>();

  /**
   * The session attributes.
   */
  private ConcurrentMap<String, Object> attributes = new ConcurrentHashMap<>();

  /**
   * Super session id.
   */
  private String superId;

  /**
   * The host this session was created from.
   */
  private String remoteHost;

  /**
   * creation time.
   */
  private long creationTime;

  /**
   * Unique ID for this session.
   */
  private String id;

  /**
   * Is this session valid.
   */
  private boolean valid = true;

  /**
   * Indicates whether this session got created using the super_session_id.
   */
  private boolean createdWithSuperSessionId = false;

  /**
   * Path of the main web service, used as the audit target.
   */
  private static String auditTarget = null;


  private static final Logger LOGGER = Logger.getLogger("web");

}
