// Stand-in for the host framework's super session (session module absent): the session that spans a user's protocol sessions, with its CSRF token.
package com.tridium.session;

import javax.baja.session.INiagaraSuperSession;

public class NiagaraSuperSession
  implements INiagaraSuperSession
{
  public NiagaraSuperSession(String csrfToken) { this.csrfToken = csrfToken; }

  public String getCsrfToken() { return csrfToken; }

  private final String csrfToken;
}
