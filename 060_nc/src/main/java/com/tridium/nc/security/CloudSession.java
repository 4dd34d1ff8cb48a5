/*
 * Minimal NiagaraSession for cloud requests: it holds a generated id, an optional super id, a
 * creation time and a concurrent attribute map. Authentication is done by the JAAS login module,
 * so doSetAuthenticated records nothing here.
 */
package com.tridium.nc.security;

import com.tridium.authn.LoginFailureCause;
import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.session.NiagaraSession;
import com.tridium.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

import javax.baja.user.BUser;

/**
 * CloudSession provides an implementation of the session service for the
 * nCloud driver.
 */
public final class CloudSession
  implements NiagaraSession
{
  /////////////////////////////////////////////////////////////////
  // Constructors
  /////////////////////////////////////////////////////////////////

  public CloudSession() { this.id = SessionManager.generateSessionId(CloudSession.class, 25); }

  /////////////////////////////////////////////////////////////////
  // CloudSession
  /////////////////////////////////////////////////////////////////

  @Override
  public Map<String, String> getSessionInfo() { return new HashMap<>(); }

  @Override
  public String getRemoteHost() { return null; }

  @Override
  public long getCreationTime() { return creationTime; }

  @Override
  public String getId() { return id; }

  @Override
  public void setId(String id) { this.id = id; }

  @Override
  public String getSuperId() { return superId; }

  @Override
  public void setSuperId(String superId)
  {
    // The permission is checked only when a SecurityManager is installed; without one, any caller
    // can change the super id.
    NiagaraBasicPermission initPermission = new NiagaraBasicPermission("MODIFY_SESSION_IDS");
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) sm.checkPermission(initPermission);

    this.superId = superId;
  }

  @Override
  public void doSetAuthenticated(BUser user)
  {
    // nothing to record; authentication is handled by the JAAS login module
  }


  @Override
  public void invalidate() { invalidate(null); }

  @Override
  public void invalidate(LoginFailureCause fc)
  {
    // The failure cause is ignored, and the no-argument form passes null. Invalidating only
    // removes this session from SessionManager.
    SessionManager.removeSession(this);
  }

  @Override
  public String getAuditTarget()
  {
    return "nCloudDriver";
  }


  @Override
  @SuppressWarnings("unchecked")
  public <V> V getAttribute(String key) { return (V)attributes.get(key); }

  /**
   * Returns the value previously stored under the key, or null if there was none.
   */
  @Override
  public Object setAttribute(String key, Object value) { return attributes.put(key, value); }

  @Override
  @SuppressWarnings("unchecked")
  public <V> V removeAttribute(String key) { return (V)attributes.remove(key); }

  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////

  private String id;
  private String superId;
  /**
   * ConcurrentHashMap supports concurrent access but throws NullPointerException for a null key or
   * value, so null attributes cannot be stored.
   */
  private final Map<String, Object> attributes = new java.util.concurrent.ConcurrentHashMap<>();
  /**
   * Set once at construction, in milliseconds since the epoch.
   */
  private final long creationTime = System.currentTimeMillis();
}
