// Stand-in for the host framework's login module base (authentication module absent): a JAAS login module whose doLogin finds the user, who joins the subject on commit.
package com.tridium.authn;

import java.util.Map;

import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public abstract class AbstractNiagaraLoginModule
  implements LoginModule
{
  @Override
  public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options)
  {
    this.subject = subject;
    this.callbackHandler = callbackHandler;
    this.options = options;
  }

  /** Sets user and succeeded when the credentials are good; false when this module does not apply. */
  public abstract boolean doLogin() throws LoginException;

  @Override
  public boolean login() throws LoginException
  {
    user = null;
    succeeded = false;
    return doLogin();
  }

  @Override
  public boolean commit()
  {
    if (!succeeded || user == null) return false;
    subject.getPrincipals().add(user);
    return true;
  }

  @Override
  public boolean abort()
  {
    succeeded = false;
    user = null;
    return true;
  }

  @Override
  public boolean logout()
  {
    if (user != null) subject.getPrincipals().remove(user);
    user = null;
    return true;
  }

  public BUserService getUserService() { return BUserService.getService(); }

  protected Subject subject;
  protected CallbackHandler callbackHandler;
  protected Map<String, ?> options;
  protected BUser user;
  protected boolean succeeded;
}
