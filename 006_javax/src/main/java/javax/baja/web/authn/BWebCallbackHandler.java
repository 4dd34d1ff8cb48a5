/*
 * Adds a password-reset path to an abstract web callback handler. containsCredentialsResetInfo
 * only checks that a resetToken request parameter exists, and handleCredentialsReset decodes that
 * parameter from Base64 as UTF-8 and stores the result as the named user's new password. The reset
 * goes ahead only when the user's authenticator is a password cache that does not already accept
 * the new password.
 */
package javax.baja.web.authn;

import com.tridium.user.BUserPasswordConfiguration;
import com.tridium.web.authn.BHttpCallbackHandler;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPasswordCache;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.servlet.http.HttpServletRequest;

@NiagaraType
public abstract class BWebCallbackHandler
  extends BHttpCallbackHandler
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /** Type for this Object. */
  public static final Type TYPE = Sys.loadType(BWebCallbackHandler.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Return true if the request carries a reset token.
   */
  public boolean containsCredentialsResetInfo(HttpServletRequest req, String username)
  {
    return req.getParameter("resetToken") != null;
  }

  /**
   * Set the user's password to the Base64-decoded reset token.
   */
  public void handleCredentialsReset(HttpServletRequest req, String username)
    throws LocalizableException
  {
    // A missing resetToken makes the decoder throw, so callers check containsCredentialsResetInfo
    // first; malformed Base64 also throws rather than producing a password.
    String newPassword = new String(Base64.getDecoder().decode(req.getParameter("resetToken")), StandardCharsets.UTF_8);

    BUser user = BUserService.getService().getUser(username);
    BAbstractAuthenticator auth = user.getAuthenticator();
    
    // Only password-cache authenticators can take a new password here; any other kind ends the
    // reset with a localized error.
    if (!(auth instanceof BPasswordCache))
    {
      throw new LocalizableException(Lexicon.make("baja"), "user.password.reset.invalidAuthenticator");
    }
    BPasswordCache authenticator = (BPasswordCache) auth;

    // If the cache already validates the new password, it counts as a reused password and is
    // rejected.
    if(authenticator.validate(newPassword))
    {
      throw new LocalizableException(Lexicon.make("baja"), "user.strongPassword.alreadyUsed");
    }

    authenticator.set(BPasswordAuthenticator.password, BPassword.make(newPassword), Context.forceValidate);
    // Plain password authenticators also have their force-reset-at-next-login flag cleared once
    // the new password is stored.
    if (auth instanceof BPasswordAuthenticator)
    {
      BPasswordAuthenticator currentAuthenticator = ((BPasswordAuthenticator)user.getAuthenticator());
      BUserPasswordConfiguration userConfig = currentAuthenticator.getPasswordConfig();
      userConfig.setForceResetAtNextLogin(false);
    }

  }
  
}
