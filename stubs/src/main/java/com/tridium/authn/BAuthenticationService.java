// Stand-in for the host framework's authentication service (authentication module absent): checks a user's credentials, asked through the scheme's callback handler, with the scheme's JAAS login modules or else against the user's password authenticator.
package com.tridium.authn;

import com.tridium.session.NiagaraSession;
import com.tridium.session.NiagaraSessionSupplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.authn.BSSOAuthenticationScheme;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

@NiagaraType
public class BAuthenticationService
  extends BAbstractService
{
  public static final Property strictAuthentication = newProperty(0, false, null);
  public boolean getStrictAuthentication() { return getBoolean(strictAuthentication); }
  public void setStrictAuthentication(boolean v) { setBoolean(strictAuthentication, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuthenticationService.class);

  public static BAuthenticationService getService()
  {
    return (BAuthenticationService)Sys.getService(TYPE);
  }

  /** The schemes under the service that let users the station does not hold yet log in, in order. */
  public List<BAuthenticationScheme> getRemoteSchemes()
  {
    List<BAuthenticationScheme> schemes = new ArrayList<>(Arrays.asList(getChildren(BAuthenticationScheme.class)));
    schemes.removeIf(s -> !s.supportsRemoteUsers());
    return schemes;
  }

  public BAuthenticationScheme getAuthenticationScheme(String name)
  {
    BValue v = get(name);
    if (v == null) v = getAuthenticationSchemes().get(name);
    return v instanceof BAuthenticationScheme ? (BAuthenticationScheme)v : null;
  }

  /** The folder of the schemes: the service's scheme folder if it has one, else the service itself. */
  public javax.baja.sys.BComponent getAuthenticationSchemes()
  {
    BAuthenticationSchemeFolder[] f = getChildren(BAuthenticationSchemeFolder.class);
    return f.length > 0 ? f[0] : this;
  }

  /**
   * Runs the scheme's JAAS login modules with the handler; the user they put in the subject is
   * the one logged in, and the supplier's session is marked as that user's.
   *
   * @throws AuthenticationException if a module refuses the login or the user may not log in
   */
  private BUser login(NiagaraSessionSupplier supplier, CallbackHandler handler, BAuthenticationScheme scheme)
  {
    javax.security.auth.Subject subject = new javax.security.auth.Subject();
    try
    {
      new javax.security.auth.login.LoginContext(scheme.getSchemeName(), subject, handler, scheme.getLoginConfiguration()).login();
    }
    catch (javax.security.auth.login.LoginException e)
    {
      throw new AuthenticationException(e.getMessage(), LoginFailureCause.INVALID_CREDENTIALS);
    }
    java.util.Set<BUser> users = subject.getPrincipals(BUser.class);
    BUser user = users.isEmpty() ? null : users.iterator().next();
    if (user == null) throw new AuthenticationException("Authentication failed", LoginFailureCause.INVALID_CREDENTIALS);
    if (!user.getEnabled()) throw new AuthenticationException("User disabled", LoginFailureCause.USER_DISABLED);
    NiagaraSession session = supplier.get(true);
    if (session != null) session.doSetAuthenticated(user);
    return user;
  }

  /**
   * True when the handler ran a SCRAM exchange in which the user proved the password; false when it
   * runs none (it refuses the callback).
   *
   * @throws AuthenticationException if the exchange is not the user's or the proof failed
   */
  private static boolean scramProven(BUser user, CallbackHandler handler)
  {
    ScramServerCallback scram = new ScramServerCallback();
    try
    {
      handler.handle(new Callback[] { scram });
    }
    catch (Exception e)
    {
      return false;
    }
    if (scram.getServer() == null) return false;
    if (!scram.getServer().isAuthenticated() || !user.getUsername().equals(scram.getUsername()))
      throw new AuthenticationException("Authentication failed", LoginFailureCause.INVALID_CREDENTIALS);
    return true;
  }

  private static BUser authenticated(NiagaraSessionSupplier supplier, BUser user)
  {
    NiagaraSession session = supplier.get(true);
    if (session != null) session.doSetAuthenticated(user);
    return user;
  }

  public BSSOAuthenticationScheme getSSOAuthenticationScheme(String name)
  {
    BValue v = get(name);
    return v instanceof BSSOAuthenticationScheme ? (BSSOAuthenticationScheme)v : null;
  }

  /**
   * Takes the SCRAM exchange the handler ran, else asks it for the user name and password and checks
   * them against the user's password authenticator; on success the supplier's session is marked as the user's.
   *
   * @throws AuthenticationException if the user is unknown or disabled, or the password is wrong
   */
  public BUser authenticate(NiagaraSessionSupplier supplier, BUser user, CallbackHandler handler, BAuthenticationScheme scheme)
  {
    if (scheme != null && scheme.getLoginConfiguration() != null) return login(supplier, handler, scheme);
    if (user == null || handler == null) throw new AuthenticationException("Authentication failed", LoginFailureCause.INVALID_CREDENTIALS);
    if (!user.getEnabled()) throw new AuthenticationException("User disabled", LoginFailureCause.USER_DISABLED);
    if (scramProven(user, handler)) return authenticated(supplier, user);
    NameCallback name = new NameCallback("username");
    PasswordCallback password = new PasswordCallback("password", false);
    try
    {
      handler.handle(new Callback[] { name, password });
    }
    catch (Exception e)
    {
      throw new AuthenticationException("Authentication failed", e);
    }
    char[] secret = password.getPassword();
    boolean ok = user.getUsername().equals(name.getName()) && secret != null
      && user.getAuthenticator() instanceof BPasswordAuthenticator
      && ((BPasswordAuthenticator)user.getAuthenticator()).getPassword().validate(new String(secret));
    password.clearPassword();
    if (!ok) throw new AuthenticationException("Authentication failed", LoginFailureCause.INVALID_CREDENTIALS);
    NiagaraSession session = supplier.get(true);
    if (session != null) session.doSetAuthenticated(user);
    return user;
  }
}
