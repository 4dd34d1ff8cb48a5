package com.tridium.ldap;

import com.tridium.authn.AbstractNiagaraLoginModule;

import java.io.IOException;

import javax.baja.authn.BAuthenticationScheme;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

/**
 * LoginModule that authenticates a user name and password against the directory of the "config"
 * option, which belongs to the scheme it is a property of.
 */
public class LdapLoginModule
  extends AbstractNiagaraLoginModule
{
  @Override
  public boolean doLogin()
    throws LoginException
  {
    if (callbackHandler == null) throw new LoginException("CallbackHandler cannot be null for username and password login");
    NameCallback name = new NameCallback("username");
    PasswordCallback password = new PasswordCallback("password", false);
    try
    {
      callbackHandler.handle(new Callback[] { name, password });
    }
    catch (IOException | UnsupportedCallbackException e)
    {
      throw new LoginException("Error handling callbacks: " + e);
    }
    // A handler that leaves either value unset fails the login without an exception.
    if (name.getName() == null || password.getPassword() == null) return false;

    BLdapConfig config = (BLdapConfig)options.get("config");
    // The config must sit as a property of an authentication scheme, which is given to it before
    // authenticating.
    config.setScheme((BAuthenticationScheme)config.getParent());
    try
    {
      user = config.authenticate(name.getName(), new String(password.getPassword()));
    }
    finally
    {
      // The password characters are cleared even when authenticate throws; the String copy made
      // from them stays.
      password.clearPassword();
    }
    succeeded = user != null;
    return succeeded;
  }
}
