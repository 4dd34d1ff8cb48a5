package com.tridium.jetty;

import java.security.Principal;

import javax.baja.user.BUser;
import javax.security.auth.Subject;

import org.eclipse.jetty.server.UserIdentity;

/**
 * The identity of a station user logged in to the web server; its principal is the BUser.
 */
final class NiagaraUserIdentity
  implements UserIdentity
{
  NiagaraUserIdentity(BUser user)
  {
    this.user = user;
    // The principal set holds the user, so getSubject() and getUserPrincipal() give the same
    // BUser.
    subject.getPrincipals().add(user);
  }

  @Override
  public Subject getSubject() { return subject; }

  @Override
  public Principal getUserPrincipal() { return user; }

  /** Every station user holds the web server's roles; the station checks its own permissions. */
  @Override
  public boolean isUserInRole(String role, Scope scope) { return true; }

  @Override
  public String toString() { return "NiagaraUserIdentity[" + user.getUsername() + "]"; }

  private final BUser user;
  /**
   * A new, empty subject per identity; the user is the only principal added.
   */
  private final Subject subject = new Subject();
}
