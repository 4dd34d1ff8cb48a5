package com.tridium.saml.authnScheme;

import com.tridium.authn.AbstractNiagaraLoginModule;
import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.saml.rp.servlet.SAMLAuthenticationInfo;

import javax.security.auth.callback.Callback;
import javax.security.auth.login.LoginException;

/**
 * LoginModule of the SAML scheme: the identity provider has vouched for the user named in the
 * session's SAML authentication info, who must be a user of the station.
 */
public class SAMLLoginModule
  extends AbstractNiagaraLoginModule
{
  @Override
  public boolean doLogin()
    throws LoginException
  {
    if (callbackHandler == null) throw new LoginException("CallbackHandler cannot be null for SAML login");
    SAMLCallback callback = new SAMLCallback();
    try
    {
      // The handler must fill the callback. Any failure becomes a LoginException that carries only
      // the cause's text, not the cause itself.
      callbackHandler.handle(new Callback[] { callback });
    }
    catch (Exception e)
    {
      throw new LoginException("Error handling callbacks: " + e);
    }
    SAMLAuthenticationInfo info = callback.getAuthenticationInfo();
    // A session with no SAML info returns false and leaves succeeded unset, instead of throwing.
    if (info == null) return false;
    user = getUserService().getUser(info.getUsername());
    // The user must already exist in the station; none is created here.
    if (user == null) throw new NiagaraFailedLoginException(info.getUsername(), "Login failed: no such user");
    succeeded = true;
    return true;
  }
}
