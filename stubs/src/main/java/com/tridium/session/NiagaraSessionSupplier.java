// Stand-in for the host framework's session registry (session module absent): hands the authentication service the session of a login.
package com.tridium.session;

public interface NiagaraSessionSupplier
{
  /** The session, made first when create is true; else null when there is none. */
  NiagaraSession get(boolean create);

  AuditInfo getAuditInfo();
}
