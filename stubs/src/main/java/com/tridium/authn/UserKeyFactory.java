// Stand-in for the host framework's source of SCRAM user keys (authentication module absent): the password of a user of the scheme's type.
package com.tridium.authn;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.security.BPasswordCache;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

public class UserKeyFactory
{
  public UserKeyFactory(Type schemeType)
  {
    this.schemeType = schemeType;
  }

  /** The secret the user's key is derived from, or null for an unknown user or one of another scheme. */
  public char[] getUserKey(String username)
  {
    BUser user = BUserService.getService().getUser(username);
    if (user == null || !(user.getAuthenticator() instanceof BPasswordCache)) return null;
    BAuthenticationScheme scheme = user.getAuthenticationScheme();
    if (scheme == null || !scheme.getType().is(schemeType)) return null;
    return ((BPasswordCache)user.getAuthenticator()).getPassword().getValue().toCharArray();
  }

  private final Type schemeType;
}
