/*
 * Turns a username and credentials into a Jetty UserIdentity by passing the authentication itself
 * to BAuthenticationService. login reads a callback handler, an authentication scheme and the
 * servlet response from request attributes, so earlier request handling must have stored them. On
 * success it wraps the returned user in a NiagaraUserIdentity. On failure it returns null and,
 * when the exception names a cause, sends that cause to the client in a niagara_failure_cause
 * cookie. The nested supplier gives authentication the request's session without creating one
 * until it is asked to.
 */
package com.tridium.jetty;

import com.tridium.authn.BAuthenticationService;
import com.tridium.session.AuditInfo;
import com.tridium.session.NiagaraSession;
import com.tridium.session.NiagaraSessionSupplier;
import com.tridium.web.CookieUtil;
import com.tridium.web.session.WebSessionUtil;

import java.util.logging.Logger;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.security.AuthenticationException;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.security.DefaultIdentityService;
import org.eclipse.jetty.security.IdentityService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.server.UserIdentity;

/**
 * This is where Jetty hands-off user authentication to the Niagara platform.
 *
 */
final class NiagaraLoginService implements LoginService
{
  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  NiagaraLoginService(String realm)
  {
    name = realm;
    idService = new DefaultIdentityService();
  }

  ////////////////////////////////////////////////////////////////
  // LoginService
  ////////////////////////////////////////////////////////////////

  /**
   * @return the name of the realm provided to the constructor
   */
  @Override
  public String getName()
  {
    return name;
  }

  /**
   * A null username returns null before any lookup. Otherwise the user found by name is passed to
   * authenticate together with the handler and scheme, and the user that authenticate returns
   * replaces the looked-up one.
   */
  @Override
  public UserIdentity login(String username, Object credentials, ServletRequest request)
  {
    // authentication itself is delegated to the BAuthenticationService
    if (username == null)
    {
      return null;
    }

    BUserService userService = BUserService.getService();
    // Both values come from request attributes; if they were never set, null is passed on to
    // authenticate unchanged.
    CallbackHandler handler =
      (CallbackHandler)request.getAttribute("com.tridium.jetty.callbackHandler");
    BAuthenticationScheme scheme =
      (BAuthenticationScheme)request.getAttribute("com.tridium.jetty.authenticationScheme");
    BUser user = userService.getUser(username);
    try
    {
      BAuthenticationService authnService = BAuthenticationService.getService();
      // The request is cast to HttpServletRequest here, so a non-HTTP request fails with
      // ClassCastException, which the AuthenticationException handler does not catch.
      user = authnService.authenticate(new LoginNiagaraSessionSupplier((HttpServletRequest)request), user, handler, scheme);
    }
    catch (AuthenticationException e)
    {
      if (e.getLoginFailureCause() != null)
      {
        // The response is taken from a request attribute as well, and the cookie value is the enum
        // name of the failure cause.
        HttpServletResponse response = (HttpServletResponse)request.getAttribute("com.tridium.jetty.servletResponse");
        Cookie failureCauseCookie = CookieUtil.createCookie("niagara_failure_cause", e.getLoginFailureCause().name(), -1);
        response.addCookie(failureCauseCookie);
      }
      log.info(e.toString() + ": most likely a username/password mismatch");
      // Returning null is how Jetty is told that the login failed.
      return null;
    }

    return new NiagaraUserIdentity(user);
  }

  @Override
  public boolean validate(UserIdentity user)
  {
    return true;
  }

  @Override
  public IdentityService getIdentityService()
  {
    return idService;
  }

  @Override
  public void setIdentityService(IdentityService service)
  {
    idService = service;
  }

  @Override
  public void logout(UserIdentity user)
  {

  }

  /**
   * Captures the request's current session at construction without creating one. get(true) creates
   * a session only if none existed, then caches it, so later calls return that same session.
   */
  private static class LoginNiagaraSessionSupplier implements NiagaraSessionSupplier
  {
    private NiagaraSession session;
    private final HttpServletRequest request;

    public LoginNiagaraSessionSupplier(HttpServletRequest request)
    {
      this.request = request;
      this.session = WebSessionUtil.getSession(request, false);
    }

    @Override
    public NiagaraSession get(boolean create)
    {
      if (session == null && create)
      {
        session = WebSessionUtil.getSession(request, true);
      }
      return session;
    }

    /**
     * An existing session serves as the audit info itself. With no session, an anonymous record
     * names the remote host as the slot and the main web service path as the target.
     */
    @Override
    public AuditInfo getAuditInfo()
    {
      if (session != null)
      {
        return session;
      }
      else
      {
        return new AuditInfo()
        {
          @Override
          public String getAuditSlotName()
          {
            return request.getRemoteHost();
          }
          @Override
          public String getAuditTarget()
          {
            // The main web service is looked up on each call, not cached.
            BWebService webService = BWebService.getMainService();
            return webService.toPathString();
          }
        };
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private String name;

  /**
   * Starts as a DefaultIdentityService from the constructor, and setIdentityService may replace
   * it.
   */
  private IdentityService idService;

  /**
   * The logger is named after BJettyWebServer, so login messages go to that server's logger.
   */
  private static final Logger log = Logger.getLogger(BJettyWebServer.class.getName());
}
