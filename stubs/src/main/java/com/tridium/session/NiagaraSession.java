// Stand-in for the host framework's session registry (session module absent): a user session of any protocol.
package com.tridium.session;

import javax.baja.user.BUser;

public interface NiagaraSession
  extends AuditInfo, NiagaraSessionSupplier
{
  /** A session hands itself to the authentication service. */
  @Override
  default NiagaraSession get(boolean create) { return this; }

  @Override
  default AuditInfo getAuditInfo() { return this; }

  default java.util.Map<String, String> getSessionInfo() { return new java.util.HashMap<>(); }

  default long getCreationTime() { return 0L; }

  default void setSuperId(String superId) {}

  /** Closes the session for the cause of a failed login. */
  default void invalidate(com.tridium.authn.LoginFailureCause cause) { invalidate(); }

  String getId();

  /** Called by the registry when the session moves to a new id. */
  void setId(String id);

  String getSuperId();
  String getRemoteHost();
  <V> V getAttribute(String key);
  Object setAttribute(String key, Object value);
  <V> V removeAttribute(String key);
  void invalidate();

  /** Marks the session as the user's. */
  void doSetAuthenticated(BUser user);

  @Override
  default String getAuditSlotName() { return getRemoteHost(); }
}
