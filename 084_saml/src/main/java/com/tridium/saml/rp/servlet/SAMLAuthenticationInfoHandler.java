package com.tridium.saml.rp.servlet;

import com.tridium.security.SAMLPermission;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SAML authentication info of the web sessions in the middle of a SAML login, by session id.
 */
public final class SAMLAuthenticationInfoHandler
{
  private SAMLAuthenticationInfoHandler() {}

  /** The info of the session id, or null. */
  public static SAMLAuthenticationInfo getAuthenticationInfo(String sessionId)
  {
    // ConcurrentHashMap rejects null keys, so a null id returns null instead of throwing.
    return sessionId == null ? null : INFO.get(sessionId);
  }

  /**
   * Keeps the info for the session id until the session's login takes it.
   * <p>
   * Callers need the SAMLPermission "addAuthnInfo".
   */
  public static void addAuthenticationInfo(String sessionId, SAMLAuthenticationInfo info)
  {
    SecurityManager sm = System.getSecurityManager();
    // With a security manager installed, only code granted "addAuthnInfo" can place a login for a
    // session.
    if (sm != null) sm.checkPermission(new SAMLPermission("addAuthnInfo"));
    // A second info for the same session replaces the first. A null id or info throws, because
    // ConcurrentHashMap takes no nulls.
    INFO.put(sessionId, info);
  }

  /**
   * Forgets the info of the session id.
   * <p>
   * Callers need the SAMLPermission "addAuthnInfo".
   */
  public static void removeAuthenticationInfo(String sessionId)
  {
    SecurityManager sm = System.getSecurityManager();
    // Removal is guarded by the same permission name as adding.
    if (sm != null) sm.checkPermission(new SAMLPermission("addAuthnInfo"));
    if (sessionId != null) INFO.remove(sessionId);
  }

  private static final Map<String, SAMLAuthenticationInfo> INFO = new ConcurrentHashMap<>();
}
