// Stand-in for the host framework's session registry (session module absent): a user session of any protocol.
package com.tridium.session;

import javax.baja.user.BUser;

public interface NiagaraSession
  extends AuditInfo
{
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
