/*
 * Decides, for each HTTP request Jetty hands it, whether to let the request through
 * unauthenticated, reuse an authentication already stored in the session, or run a login exchange
 * with an authentication scheme. validateRequest is the entry point. It sends form posts to
 * /j_security_check through jSecurityCheck, /login-kerb paths through authenticateKerberos,
 * requests with an Authorization header through authenticateHeader, and SecurityCheckServlet
 * targets through authenticateServlet, and redirects everything else to /login. Each exchange
 * takes a callback handler from a scheme and keeps it in the session under SESS_ATTR_CALLBACK
 * between rounds. On success it calls login with the scheme, handler and response staged as
 * request attributes, then commonCleanupOnAuthentication extends the session timeout and expires a
 * support cookie.
 */
package com.tridium.jetty;

import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.authn.LoginFailureCause;
import com.tridium.file.types.BLessFile;
import com.tridium.file.types.BMapFile;
import com.tridium.session.SessionManager;
import com.tridium.user.BGlobalPasswordConfiguration;
import com.tridium.user.BUserPasswordConfiguration;
import com.tridium.web.CookieUtil;
import com.tridium.web.authn.BHttpCallbackHandler;
import com.tridium.web.authn.FormsAndSchemesHandler;
import com.tridium.web.servlets.LoginSupport;
import com.tridium.web.servlets.WbServlet;
import com.tridium.web.servlets.WebStartServlet;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.authn.BSSOAuthenticationScheme;
import javax.baja.file.types.application.BWasmFile;
import javax.baja.file.types.audio.BAudioFile;
import javax.baja.file.types.font.BFontFile;
import javax.baja.file.types.image.BImageFile;
import javax.baja.file.types.text.BCssFile;
import javax.baja.file.types.text.BHbsFile;
import javax.baja.file.types.text.BJavascriptFile;
import javax.baja.file.types.text.BJsonFile;
import javax.baja.file.types.video.BVideoFile;
import javax.baja.nre.util.FileUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebService;
import javax.baja.web.authn.AuthMessage;
import javax.baja.web.authn.BHttpHeaderCallbackHandler;
import javax.baja.web.authn.BILoginHTMLForm;
import javax.baja.web.authn.BWebCallbackHandler;
import javax.baja.web.servlets.SecurityCheckServlet;
import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.servlet.Servlet;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.security.ServerAuthException;
import org.eclipse.jetty.security.UserAuthentication;
import org.eclipse.jetty.security.authentication.DeferredAuthentication;
import org.eclipse.jetty.security.authentication.LoginAuthenticator;
import org.eclipse.jetty.server.Authentication;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.UserIdentity;
import org.eclipse.jetty.server.session.Session;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Extends Jetty's LoginAuthenticator so that login can reach the inherited login service.
 * webStartEnabled is the only instance field, and every other field is a static constant or the
 * logger.
 */
public final class NiagaraAuthenticator extends LoginAuthenticator
{
  /**
   * Reports the fixed method name AUTH_METHOD to Jetty, and that same name is used for every
   * request this authenticator handles.
   */
  @Override
  public String getAuthMethod() {
    return AUTH_METHOD;
  }

  /**
   * Checks run in a fixed order: unauthenticated servlets, Kerberos paths, web start downloads,
   * form login posts, then an authentication stored in the session, then the Authorization header,
   * then servlet-driven checks, and finally a redirect to a login page. Each check returns as soon
   * as it applies, so an earlier check wins over a later one.
   */
  @Override
  public Authentication validateRequest(ServletRequest request, ServletResponse response, boolean mandatory) throws ServerAuthException
  {
    HttpServletRequest httpRequest = (HttpServletRequest)request;
    HttpServletResponse httpResponse = (HttpServletResponse)response;

    // Trigger getting a previously serialized user identity
    NiagaraWebSession session = WebSessionUtil.getSessionOrCreateIfAuthenticated(httpRequest);
    // Runs before any branch, so even deferred and Kerberos requests pass through the username
    // cookie handling.
    LoginSupport.handleUsernameCookie(httpRequest, httpResponse);

    // The URI is used for deep linking. We redirect them after the login screen and after setting a cookie
    String uri = httpRequest.getRequestURI();
    // A null URI becomes "/" so that the later startsWith and indexOf calls never see null.
    if (uri == null) uri = "/";

    // Certain servlets should continue regardless of whether or not they are authenticated.
    // This would require that the servlet itself handle the authenticated/unauthenticated logic.
    Class<? extends Servlet> servletClass = null;
    // Only Jetty's own Request exposes the user identity scope. When that scope is a
    // ServletHolder, the target servlet class becomes known and is kept in servletClass for the
    // SecurityCheckServlet test further down.
    if(httpRequest instanceof Request)
    {
      UserIdentity.Scope idScope = ((Request)httpRequest).getUserIdentityScope();
      if (idScope instanceof ServletHolder)
      {
        servletClass = ((ServletHolder)idScope).getHeldClass();
        // Servlets implementing UnauthenticatedServlet are deferred before the Kerberos, session
        // and header checks, so they must handle unauthenticated callers themselves.
        if (UnauthenticatedServlet.class.isAssignableFrom(servletClass))
          return new DeferredAuthentication(this);
      }
    }

    // The prefix is matched case-insensitively, so "/Login-Kerb/x" also takes the Kerberos path.
    // IOException from its redirects is rethrown wrapped in ServerAuthException.
    if (uri.toLowerCase().startsWith("/login-kerb"))
    {
      try
      {
        return authenticateKerberos(httpRequest, httpResponse, uri);
      }
      catch (IOException e) { throw new ServerAuthException(e); }
    }

    // Make an exception for pesky web start requests that don't let the cookies loaded on the page.
    if (isWebStartDeferredRequest(uri) && !DeferredAuthentication.isDeferred(httpResponse))
    {
      // Web start downloads matched by isWebStartDeferredRequest are deferred, unless the response
      // is already Jetty's deferred response.
      return new DeferredAuthentication(this);
    }

    try
    {

      // Form login posts are processed before the session lookup, so a post to /j_security_check
      // runs a fresh login even when the session already holds an authentication.
      if(isJSecurityCheck(uri))
      {
        return jSecurityCheck(httpRequest, httpResponse, uri);
      }

      Cookie superSessionCookie = CookieUtil.getCookieFromName(httpRequest, "super_session_id");
      // A super_session_id cookie whose value SessionManager reports as authenticated forces a
      // session to be obtained with creation allowed, even if the first lookup returned none.
      if (superSessionCookie != null && SessionManager.isAuthenticated(superSessionCookie.getValue()))
      {
        // Trigger getting a previously serialized user identity
        session = WebSessionUtil.getSession(httpRequest, true);
      }

      // Now that we've tried to get the UserIdentity from storage we can check the session to see if we are
      // already authenticated.
      if (session != null)
      {

        // This is the key under which Jetty keeps a session's stored authentication. Finding a
        // value under it ends validation at once, with no new login.
        Authentication authentication = (Authentication) session.getAttribute("org.eclipse.jetty.security.UserIdentity");
        if (authentication != null)
        {
          return authentication;
        }
      }

      // If the "Authorization" header exists, continue trying to validate it, regardless of whether a session exists.
      // This prevents an existing session from blocking a new authentication attempt.
      String header = httpRequest.getHeader("Authorization");
      if (header != null)
      {
        return authenticateHeader(httpRequest, httpResponse, uri);
      }

      // Do any checks requested by the servlet class, if it implements the correct interface.
      if (servletClass != null && SecurityCheckServlet.class.isAssignableFrom(servletClass))
      {
        // Reached only when there is no stored authentication and no Authorization header.
        // servletClass is non-null only when the identity scope was a ServletHolder.
        return authenticateServlet(httpRequest, httpResponse, uri);
      }

      // Remember the requested page so the user can be sent back to it after login.
      if (isValidRedirect(httpRequest))
      {
        // The query string is appended, so GET /ord?x=1 is remembered as "/ord?x=1". The cookie is
        // built with -1 as its age, and its secure flag follows the request so that an HTTPS
        // origin is marked secure.
        String fullUri = uri;
        if(httpRequest.getQueryString() != null)
          fullUri = fullUri + "?" + httpRequest.getQueryString();

        Cookie cookie = CookieUtil.createCookie("niagara_origin_uri", fullUri, -1, true);
        cookie.setSecure(httpRequest.isSecure());
        httpResponse.addCookie(cookie);
      }

      // No one cached a previous authn and we need to prompt the user for credentials.
      // However, if there was an authentication failure reason, display that instead.

      // Check both for the session attribute, in case we created the session this cycle but there is no longer a
      // cookie so we would have just created a new authenticated=false session.
      if (LoginSupport.getRequestedAttributeOrCookie(httpRequest, "loginFailureCause", "niagara_failure_cause") == null)
      {
        // The plain /login page is used unless a failure cause is found as a request attribute or
        // as the niagara_failure_cause cookie, in which case /login?auth=fail is used.
        httpResponse.sendRedirect("/login");
      }
      else
      {
        httpResponse.sendRedirect("/login?auth=fail");
      }
    }
    catch (IOException e) { throw new ServerAuthException(e); }

    // Every redirect above falls through to here. SEND_CONTINUE tells Jetty the response already
    // carries the redirect and authentication is still in progress.
    return Authentication.SEND_CONTINUE;
  }

  /**
   * Chooses candidate schemes and runs each one's web callback handler in turn. With strict
   * authentication only the scheme selected in the request is used. Otherwise a known user's own
   * scheme is used if it offers an HTML login form, and an unknown user gets the schemes
   * FormsAndSchemesHandler reads from the request. If nothing is found, a single new digest scheme
   * is used.
   */
  private Authentication jSecurityCheck(HttpServletRequest httpRequest,HttpServletResponse httpResponse, String uri) throws IOException
  {
    List<BAuthenticationScheme> schemes;
    BWebService webService = BWebService.getMainService();
    // The configured HTTP headers are applied before any redirect below, so login redirects carry
    // them too.
    webService.getHttpHeaderProviders().applyHeaders(httpRequest, httpResponse);
    String requestedUsername = LoginSupport.getRequestedUsername(httpRequest);
    // A missing username becomes "", so the user lookup and the equals test further down never
    // receive null.
    if (requestedUsername == null)
      requestedUsername = "";
    schemes = null;
    BUserService userService = BUserService.getService();
    BAuthenticationService authnService = BAuthenticationService.getService();
    if (authnService.getStrictAuthentication())
    {
      // Strict authentication ignores which user is named and uses only the scheme picked in the
      // request.
      schemes = Collections.singletonList(LoginSupport.getSelectedAuthenticationScheme(httpRequest));
    }
    else
    {
      // check to see if the user is valid and if so use their authentication scheme for the appropriate login screen
      // otherwise just grab the list from the formsAndSchemesHandler
      if(userService.getUser(requestedUsername) == null)
      {
        schemes = FormsAndSchemesHandler.getInstance().getSchemesFromRequest(httpRequest);
      }
      else
      {
        try
        {
          // Any exception from the per-user lookup is swallowed and leaves schemes null, which
          // then falls back to digest below.
          BAuthenticationScheme scheme = userService.getAuthenticationSchemeForUser(requestedUsername);
          // Only schemes that provide an HTML login form are supported for web logins.
          if (scheme.getAgentOn(BILoginHTMLForm.class) != null)
            schemes = Collections.singletonList(userService.getAuthenticationSchemeForUser(requestedUsername));
          else
            log.warning(String.format("User <%s> attempting web login with unsupported authentication scheme <%s>", requestedUsername, scheme.getName()));
        }
        catch (Exception ex)
        {
          //do nothing here
        }
      }
    }

    // Example: a known user whose scheme has no BILoginHTMLForm agent gets a logged warning,
    // schemes stays null, and the loop then runs once with a new BDigestAuthenticationScheme.
    if (schemes == null || schemes.isEmpty())
      schemes = Collections.singletonList(new BDigestAuthenticationScheme());

    // Each iteration returns except in two cases: handleRequest gives 0 but login yields no user
    // before the last scheme, or handleRequest gives a code other than 0 to 3. In those cases the
    // next scheme is tried, and once the list is exhausted the code after the loop redirects to
    // /login.
    for(int i=0; i<schemes.size(); i++)
    {
      BAuthenticationScheme authenticationScheme = schemes.get(i);
      // The origin is where a successful login redirects, and it defaults to "/ord" when none was
      // remembered.
      String originUri = LoginSupport.getOriginUri(httpRequest);
      if (originUri == null)
        originUri = "/ord";
      NiagaraWebSession session = WebSessionUtil.getSession(httpRequest, false);
      // A handler saved in the session by an earlier round that returned 1 is picked up here, so a
      // multi-step exchange continues with the same handler object.
      BWebCallbackHandler callbackHandler = session == null ? null : (BWebCallbackHandler) session.getAttribute(SESS_ATTR_CALLBACK);

      // A niagara_current_sso_scheme cookie naming an SSO scheme the service knows overrides both
      // the loop's scheme and any stored handler.
      Cookie ssoSchemeNameCookie = CookieUtil.getCookieFromName(httpRequest, "niagara_current_sso_scheme");
      BSSOAuthenticationScheme ssoScheme = null;
      if (ssoSchemeNameCookie != null)
        ssoScheme = BAuthenticationService.getService().getSSOAuthenticationScheme(ssoSchemeNameCookie.getValue());

      if (ssoScheme != null)
      {
        callbackHandler = (BWebCallbackHandler) ssoScheme.getAgentOn(BWebCallbackHandler.class);
        authenticationScheme = ssoScheme;
      }
      else if(callbackHandler == null)
      {
        // With no stored handler, the session is recreated, discarding earlier state, and the
        // scheme's own handler is used.
        session = recreateSession(httpRequest, originUri);
        callbackHandler = (BWebCallbackHandler) authenticationScheme.getAgentOn(BWebCallbackHandler.class);
      }
      else if (!callbackHandler.getType().equals(((BWebCallbackHandler) authenticationScheme.getAgentOn(BWebCallbackHandler.class)).getType()))
      {
        // A stored handler whose type differs from the current scheme's handler belongs to another
        // scheme, so it is discarded together with the session.
        session = recreateSession(httpRequest, originUri);
        callbackHandler = (BWebCallbackHandler) authenticationScheme.getAgentOn(BWebCallbackHandler.class);
      }

      // Make the scheme, handler and response available to the login step.
      httpRequest.setAttribute(REQ_ATTR_AUTH_SCHEME, authenticationScheme);
      httpRequest.setAttribute(REQ_ATTR_CALLBACK, callbackHandler);
      httpRequest.setAttribute(REQ_ATTR_RESPONSE, httpResponse);
      // The returned code drives the branches below. 2 redirects to /login. 0 tries to log in. 1
      // stores the handler and waits for the next request. 3 fails with /login?auth=fail.
      int responseCode = callbackHandler.handleRequest(httpRequest, httpResponse);

      if(responseCode == 2)
      {
        httpResponse.sendRedirect("/login");
        return Authentication.SEND_CONTINUE;
      }

      if(responseCode == 0)
      {
        // A result of 0 without a username is treated as incomplete: the form and scheme cookies
        // are incremented and the user is sent back to /login.
        if (callbackHandler.getUsername() == null)
        {
          FormsAndSchemesHandler.getInstance().incrementFormAndSchemeCookies(httpRequest, httpResponse);
          httpResponse.sendRedirect("/login");
          return Authentication.SEND_CONTINUE;
        }
        else if (!requestedUsername.equals(callbackHandler.getUsername()) && !callbackHandler.getUsername().isEmpty() && !(authenticationScheme instanceof BSSOAuthenticationScheme))
        {
          // Applies when the handler reports a different, non-empty name than the one typed,
          // outside SSO. A session is created only when the user id cookie is off, so the new name
          // is always kept in at least one of the session or the niagara_userid cookie.
          if(session == null && !webService.getRememberUserIdCookie())
            session = WebSessionUtil.getSession(httpRequest, true);
          if (session != null)
            session.setAttribute("username", callbackHandler.getUsername());

          // Create a cookie for later if the session is destroyed
          if ( webService.getRememberUserIdCookie())
          {
            String newUserCookieName = "niagara_userid";
            Cookie cookie = CookieUtil.createCookie(newUserCookieName, callbackHandler.getUsername(), CookieUtil.COOKIE_AGE);
            cookie.setSecure(httpRequest.isSecure());
            httpResponse.addCookie(cookie);
          }
        }
        // From here on the handler's username is the one used for login and password reset.
        requestedUsername = callbackHandler.getUsername();
        // An identity stored by the password-warning branch below is reused, so the round that
        // follows that redirect skips login.
        UserIdentity user =  session == null ? null : (UserIdentity)session.getAttribute(SESS_ATTR_USER_IDENTITY);

        if(user == null)
        {
          // The session object is passed where Jetty's login expects credentials. The scheme,
          // handler and response reach that call only through the request attributes set above.
          user = login(requestedUsername,session,httpRequest);
        }

        if(user != null)
        {
          // The forceReset flag is set by handlePasswordReset or by the reset branches below.
          // Without a session there is no flag, and the reset branch is skipped.
          Boolean reset = session == null ? null : (Boolean)session.getAttribute("forceReset");
          if(reset != null && reset.booleanValue() == true)
          {
            // If the request does not carry reset data yet, the session is recreated with
            // forceReset and the handler kept, so the next post to /login resumes the reset with
            // the same handler.
            if (!callbackHandler.containsCredentialsResetInfo(httpRequest, requestedUsername))
            {
              session = recreateSession(httpRequest, originUri);
              session.setAttribute("forceReset", true);
              session.setAttribute(SESS_ATTR_CALLBACK, callbackHandler);
              httpResponse.sendRedirect("/login");
              return Authentication.SEND_CONTINUE;
            }
            else
            {
              try
              {
                // A successful reset clears the flag and falls through to the normal success steps
                // below.
                callbackHandler.handleCredentialsReset(httpRequest, user.getUserPrincipal().getName());
                session.setAttribute("forceReset", false);
              }
              catch(Exception e)
              {
                // A failed reset is logged, and its message, or "Security Exception" when the
                // message is null, is stored as resetError in a fresh session that still forces
                // the reset.
                log.log(Level.SEVERE, "Unable to Reset Password", e);
                String errMsg = e.getMessage();
                if (errMsg == null)
                  errMsg = "Security Exception";
                session = recreateSession(httpRequest, originUri);
                session.setAttribute("forceReset", true);
                session.setAttribute("resetError", errMsg);
                session.setAttribute(SESS_ATTR_CALLBACK, callbackHandler);
                httpResponse.sendRedirect("/login");
                return Authentication.SEND_CONTINUE;
              }
            }
          }
          else if(handlePasswordReset(httpRequest,httpResponse,userService.getUser(requestedUsername)))
          {
            // handlePasswordReset returns true only after it has sent a redirect. The network-user
            // and insecure-reset causes end as a failure. Otherwise the handler and identity are
            // stored so the next round can finish without logging in again.
            session = WebSessionUtil.getSession(httpRequest, true);
            LoginFailureCause loginFailureCause = (LoginFailureCause) session.getAttribute("loginFailureCause");
            if(loginFailureCause == LoginFailureCause.ILLEGAL_NETWORK_USER_RESET || loginFailureCause == LoginFailureCause.INSECURE_PASSWORD_RESET)
              return Authentication.SEND_FAILURE;
            session.setAttribute(SESS_ATTR_CALLBACK, callbackHandler);
            session.setAttribute(SESS_ATTR_USER_IDENTITY, user);
            return Authentication.SEND_CONTINUE;
          }

          // On success the session gets the authenticated timeout, the browser is sent to the
          // origin, and the staged session attributes are removed. NiagaraAuthentication is
          // returned because a redirect has already been written.
          commonCleanupOnAuthentication(httpRequest, httpResponse);
          httpResponse.sendRedirect(originUri);
          FormsAndSchemesHandler.getInstance().clearFormAndSchemeCookies(httpResponse);
          if(session != null)
          {
            session.removeAttribute(SESS_ATTR_USER_IDENTITY);
            session.removeAttribute(SESS_ATTR_CALLBACK);
          }
          return new NiagaraAuthentication(authenticationScheme.getSchemeName(), user);
        }
        else if (i == schemes.size()-1)
        {
          // The last scheme failed too, so send a failure
          session = recreateSession(httpRequest, originUri);
          FormsAndSchemesHandler.getInstance().incrementFormAndSchemeCookies(httpRequest, httpResponse);
          httpResponse.sendRedirect("/login?auth=fail");
          return Authentication.SEND_FAILURE;
        }
      }
      else if(responseCode == 1)
      {
        // For result 1, a session is created if needed, and the handler is stored there for the
        // next request to pick up.
        session = WebSessionUtil.getSession(httpRequest, true);
        session.setAttribute(SESS_ATTR_CALLBACK, callbackHandler);
        return Authentication.SEND_CONTINUE;
      }
      else if(responseCode == 3)
      {
        // Result 3 ends the exchange at once: the attempt is counted through the cookies, the
        // session is recreated and the user is sent to /login?auth=fail.
        FormsAndSchemesHandler.getInstance().incrementFormAndSchemeCookies(httpRequest, httpResponse);
        recreateSession(httpRequest, originUri);
        httpResponse.sendRedirect("/login?auth=fail");
        return Authentication.SEND_FAILURE;
      }
    }

    // No scheme authenticated, so send a redirect to the login screen
    httpResponse.sendRedirect("/login");
    return Authentication.SEND_CONTINUE;
  }

  /**
   * Runs only schemes named "n4Kerberos" from the request's list, or from the service's remote
   * schemes when the request supplies none. Any other scheme is skipped, but a non-matching scheme
   * in the last position fails with /prelogin?auth=fail. Example: for [A, n4Kerberos], A is
   * skipped and n4Kerberos runs. For [n4Kerberos, A], if the Kerberos login yields no user, A is
   * reached last and the request fails.
   */
  private Authentication authenticateKerberos(HttpServletRequest httpRequest,HttpServletResponse httpResponse, String uri) throws IOException
  {
    NiagaraWebSession session = WebSessionUtil.getSession(httpRequest, false);
    List<BAuthenticationScheme> schemes;
    schemes = FormsAndSchemesHandler.getInstance().getSchemesFromRequest(httpRequest);
    // A null list falls back to the remote schemes. An empty list skips the loop and redirects to
    // /login.
    if (schemes == null)
    {
      BAuthenticationService authnService = (BAuthenticationService) Sys.getService(BAuthenticationService.TYPE);
      schemes = authnService.getRemoteSchemes();
    }
    String originUri = LoginSupport.getOriginUri(httpRequest);
    if (originUri == null)
      originUri = "/ord";
    for (int i = 0; i < schemes.size(); i++)
    {
      BAuthenticationScheme authenticationScheme = schemes.get(i);
      if (!authenticationScheme.getSchemeName().equals("n4Kerberos"))
      {
        if (i == schemes.size()-1)
        {
          recreateSession(httpRequest, originUri);
          httpResponse.sendRedirect("/prelogin?auth=fail");
          return Authentication.SEND_FAILURE;
        }
        continue;
      }
      BWebCallbackHandler callbackHandler = session == null? null : (BWebCallbackHandler)session.getAttribute(SESS_ATTR_CALLBACK);
      // With no stored handler, the scheme's handler is used and the session is recreated, so
      // session is non-null from here on.
      if(callbackHandler == null)
      {
        callbackHandler = (BWebCallbackHandler) authenticationScheme.getAgentOn(BWebCallbackHandler.class);
        session = recreateSession(httpRequest, originUri);
      }
      if (!callbackHandler.getType().equals(((BWebCallbackHandler) authenticationScheme.getAgentOn(BWebCallbackHandler.class)).getType()))
      {
        session = recreateSession(httpRequest, originUri);
        callbackHandler = (BWebCallbackHandler) authenticationScheme.getAgentOn(BWebCallbackHandler.class);
      }
      // Results 0, 1 and 3 are handled as in the form path, except that failures go to
      // /prelogin?auth=fail. Any other result moves on to the next scheme.
      int responseCode = callbackHandler.handleRequest(httpRequest, httpResponse);
      if(responseCode == 0)
      {
        httpRequest.setAttribute(REQ_ATTR_AUTH_SCHEME, authenticationScheme);
        httpRequest.setAttribute(REQ_ATTR_CALLBACK, callbackHandler);
        httpRequest.setAttribute(REQ_ATTR_RESPONSE, httpResponse);
        // Login is called with an empty username. The scheme, handler and response reach it only
        // through the request attributes set just before.
        UserIdentity user = login("",session,httpRequest);
        if(user != null)
        {
          if (session == null)
            session = WebSessionUtil.getSession(httpRequest, true);
          commonCleanupOnAuthentication(httpRequest, httpResponse);
          httpResponse.sendRedirect(originUri);
          session.removeAttribute(SESS_ATTR_CALLBACK);
          FormsAndSchemesHandler.getInstance().clearFormAndSchemeCookies(httpResponse);
          // A redirect has already been sent, so the response-sent authentication type is
          // returned.
          return new NiagaraAuthentication(authenticationScheme.getSchemeName(), user);
        }
        else if (i == schemes.size()-1)
        {
          // The last scheme failed too, so send a failure
          recreateSession(httpRequest, originUri);
          FormsAndSchemesHandler.getInstance().incrementFormAndSchemeCookies(httpRequest, httpResponse);
          httpResponse.sendRedirect("/prelogin?auth=fail");
          return Authentication.SEND_FAILURE;
        }
      }
      else if(responseCode == 1)
      {
        if (session == null)
          session = WebSessionUtil.getSession(httpRequest, true);
        session.setAttribute(SESS_ATTR_CALLBACK, callbackHandler);
        return Authentication.SEND_CONTINUE;
      }
      else if(responseCode == 3)
      {
        recreateSession(httpRequest, originUri);
        FormsAndSchemesHandler.getInstance().incrementFormAndSchemeCookies(httpRequest, httpResponse);
        httpResponse.sendRedirect("/prelogin?auth=fail");
        return Authentication.SEND_FAILURE;
      }
    }
    httpResponse.sendRedirect("/login");
    return Authentication.SEND_CONTINUE;
  }

  /**
   * Handles two kinds of Authorization header: a HELLO handshake, whose handler is a
   * BHttpHeaderCallbackHandler, and Basic credentials. A scheme stored in the session means a
   * challenge is under way. Otherwise the scheme comes from the user named in the header. Failures
   * answer 403 for header handlers and 401 otherwise.
   */
  private Authentication authenticateHeader(HttpServletRequest httpRequest,HttpServletResponse httpResponse, String uri) throws IOException
  {
    NiagaraWebSession session = WebSessionUtil.getSession(httpRequest, false);

    BHttpCallbackHandler callbackHandler;
    boolean authHello = false;
    String header = httpRequest.getHeader("Authorization");
    AuthMessage message = null;

    try
    {
      // A header that AuthMessage cannot parse leaves message null, which sends it down the Basic
      // branch below.
      message = AuthMessage.decodeFromString(header);
    }
    catch (IllegalArgumentException ignored) {}

    BAuthenticationScheme authenticationScheme = null;

    // check to see if this is a web service server that is using Handshake (HELLO front-end).
    // These calls will already have an associated session.
    if (session != null)
    {
      authenticationScheme = (BAuthenticationScheme)session.getAttribute(SESS_ATTR_AUTH_SCHEME);
    }

    // If this has a scheme, it is either a web service server handshake, or is in the middle of a challenge.
    // If not, it might be a brand new request to get multiple challenges or log in to the handshake server.
    if (authenticationScheme == null)
    {
      String username = null;
      // The HELLO scheme name is matched case-insensitively. Its username parameter is URL-safe
      // Base64 decoded as UTF-8, and a bad encoding leaves username null.
      if (message != null && message.getScheme().equalsIgnoreCase("HELLO"))
      {
        authHello = true;
        try
        {
          String base64Username = message.getParameter("username");
          if (base64Username != null)
            username = new String(Base64.getUrlDecoder().decode(base64Username.getBytes()), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException ignored) { }
      }
      else
      {
        // Otherwise try to extract the username from a Basic authorization header.

        int spaceIndex = header.indexOf(' ');
        // A header without a space, a scheme other than Basic, bad Base64 or a missing colon is
        // logged and leaves username null, which ends in a 401 further down.
        if (spaceIndex > -1)
        {
          String scheme = header.substring(0,spaceIndex);
          if ("Basic".equalsIgnoreCase(scheme))
          {
            try
            {
              String creds = new String(Base64.getDecoder().decode(header.substring(spaceIndex + 1)));
              int colIndex = creds.indexOf(':');
              if (colIndex > -1)
              {
                // Only the part before the first colon is taken, so "user:pass" gives "user", and
                // the password is left for the handler.
                username = creds.substring(0, colIndex);
              }
              else
              {
                log.warning("Invalid authorization header, colon delimiter not found.");
              }
            }
            catch (IllegalArgumentException ex)
            {
              log.warning("Invalid authorization header, not valid base64.");
            }
          }
          else
          {
            log.warning("Invalid authorization header, scheme not supported: " + scheme);
          }
        }
        else
        {
          log.warning("Invalid authorization header, unable to parse scheme.");
        }
      }

      if (username != null)
      {
        BUserService userService = (BUserService)Sys.getService(BUserService.TYPE);
        authenticationScheme = userService.getAuthenticationSchemeForUser(username);
        // A HELLO user with no scheme of their own gets a new digest scheme. A Basic user with
        // none keeps a null scheme, and so gets no handler.
        if (authenticationScheme == null && authHello)
          authenticationScheme = new BDigestAuthenticationScheme();
      }
    }

    // A handler stored in the session by an earlier challenge takes precedence over one taken from
    // the scheme.
    if (session != null)
      callbackHandler = (BHttpCallbackHandler) session.getAttribute(SESS_ATTR_CALLBACK);
    else
      callbackHandler = null;

    if (callbackHandler == null && authenticationScheme != null)
    {
      // HELLO handshakes use the scheme's BHttpHeaderCallbackHandler agent, and other headers use
      // its BWebCallbackHandler agent.
      if (authHello)
        callbackHandler = (BHttpCallbackHandler) authenticationScheme.getAgentOn(BHttpHeaderCallbackHandler.class);
      else
        callbackHandler = (BHttpCallbackHandler) authenticationScheme.getAgentOn(BWebCallbackHandler.class);
    }

    if (callbackHandler == null)
    {
      httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Authentication failed.");
      return Authentication.SEND_FAILURE;
    }

    int responseCode = callbackHandler.handleRequest(httpRequest, httpResponse);
    if (responseCode == 0)
    {
      // Start a fresh session for the newly authenticated user.
      session = recreateSession(httpRequest, uri);
      httpRequest.setAttribute(REQ_ATTR_AUTH_SCHEME, authenticationScheme);
      httpRequest.setAttribute(REQ_ATTR_CALLBACK, callbackHandler);
      httpRequest.setAttribute(REQ_ATTR_RESPONSE, httpResponse);

      UserIdentity user = login(callbackHandler.getUsername(), session, httpRequest);

      // The staged session attributes are removed whether or not login succeeds, so the next
      // header starts a fresh exchange.
      if (session != null)
      {
        session.removeAttribute(SESS_ATTR_CALLBACK);
        session.removeAttribute(SESS_ATTR_AUTH_SCHEME);
      }

      if (user != null)
      {
        if (session == null)
          session = WebSessionUtil.getSession(httpRequest, true);

        // For header handlers the new session id is returned as authToken, followed by the
        // handler's parameters. Example: session id abc and parameters {x=1} give "authToken=abc,
        // x=1".
        if (callbackHandler instanceof BHttpHeaderCallbackHandler)
        {
          Map<String,String> authInfoParameters = ((BHttpHeaderCallbackHandler)callbackHandler).getAuthInfoParameters();
          StringJoiner joiner = new StringJoiner(", ");
          joiner.add("authToken=" + session.getId());
          for (Map.Entry<String,String> entry : authInfoParameters.entrySet())
            joiner.add(entry.getKey() + "=" + entry.getValue());
          httpResponse.setHeader("Authentication-Info",joiner.toString());
        }

        commonCleanupOnAuthentication(httpRequest, httpResponse);
        // A user authentication, not a response-sent one, is returned, so the request goes on to
        // its servlet.
        return new NiagaraUserAuthentication(authenticationScheme.getSchemeName(), user);
      }
      else
      {
        // Header handlers answer 403 when login fails, and all other handlers answer 401.
        int code = (callbackHandler instanceof BHttpHeaderCallbackHandler) ? HttpServletResponse.SC_FORBIDDEN : HttpServletResponse.SC_UNAUTHORIZED;
        httpResponse.sendError(code, "Authentication failed.");
        return Authentication.SEND_FAILURE;
      }
    }
    else if (responseCode == 1)
    {
      // Challenge round: the status is 401, and a header handler's WWW-Authenticate challenge gets
      // handshakeToken set to the session id. Storing the scheme and handler makes the next
      // request take the session-based branches above.
      httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
      if (session == null)
        session = WebSessionUtil.getSession(httpRequest, true);

      if (callbackHandler instanceof BHttpHeaderCallbackHandler)
      {
        String respHeader = httpResponse.getHeader("WWW-Authenticate");
        if (respHeader != null)
        {
          try
          {
            AuthMessage respMessage = AuthMessage.decodeFromString(respHeader);
            respMessage.setParameter("handshakeToken", session.getId());
            httpResponse.setHeader("WWW-Authenticate", respMessage.encodeToString());
          }
          catch (IllegalArgumentException ignored) { }
        }
      }

      session.setAttribute(SESS_ATTR_AUTH_SCHEME, authenticationScheme);
      session.setAttribute(SESS_ATTR_CALLBACK, callbackHandler);
      return Authentication.SEND_CONTINUE;
    }

    int code = (callbackHandler instanceof BHttpHeaderCallbackHandler) ? HttpServletResponse.SC_FORBIDDEN : HttpServletResponse.SC_UNAUTHORIZED;
    httpResponse.sendError(code, "Authentication failed.");
    return Authentication.SEND_FAILURE;
  }

  /**
   * Gets the scheme from the target servlet instance and stores its web handler in the session
   * before the first handleRequest, so later rounds reuse it. Result 0 logs in through a new
   * session, result 1 answers 401 and continues, and anything else fails with 401.
   */
  private Authentication authenticateServlet(HttpServletRequest httpRequest,HttpServletResponse httpResponse, String uri) throws IOException
  {
    Servlet servletInstance = null;
    SecurityCheckServlet security;
    if(httpRequest instanceof Request)
    {
      UserIdentity.Scope idScope = ((Request) httpRequest).getUserIdentityScope();
      if (idScope instanceof ServletHolder)
      {
        servletInstance = ((ServletHolder) idScope).getServletInstance();
      }
    }

    // A missing servlet instance, or one that does not implement SecurityCheckServlet, fails with
    // 401.
    if (!(servletInstance instanceof SecurityCheckServlet))
    {
      httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Authentication failed.");
      return Authentication.SEND_FAILURE;
    }

    security = (SecurityCheckServlet)servletInstance;

    NiagaraWebSession session = WebSessionUtil.getSession(httpRequest);
    BAuthenticationScheme authnScheme = security.getConfiguredAuthenticationScheme();
    if (authnScheme == null)
    {
      log.warning("Attempting servlet authentication but could not find an associated authentication scheme");
      httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Authentication failed.");
      return Authentication.SEND_FAILURE;
    }

    // A handler stored by an earlier round for this session is reused. Otherwise the scheme's
    // handler is created and stored at once.
    BHttpCallbackHandler callbackHandler = (BHttpCallbackHandler) session.getAttribute(SESS_ATTR_CALLBACK);
    if (callbackHandler == null)
    {
      callbackHandler = (BHttpCallbackHandler) authnScheme.getAgentOn(BWebCallbackHandler.class);
      session.setAttribute(SESS_ATTR_CALLBACK, callbackHandler);
    }
    if (callbackHandler == null)
    {
      log.warning("Attempting servlet authentication but associated authentication scheme does not support web logins");
      httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Authentication failed.");
      return Authentication.SEND_FAILURE;
    }

    int responseCode = callbackHandler.handleRequest(httpRequest, httpResponse);
    if (responseCode == 0)
    {
      // Start a fresh session for the newly authenticated user.
      session = recreateSession(httpRequest, uri);
      httpRequest.setAttribute(REQ_ATTR_AUTH_SCHEME, authnScheme);
      httpRequest.setAttribute(REQ_ATTR_CALLBACK, callbackHandler);
      httpRequest.setAttribute(REQ_ATTR_RESPONSE, httpResponse);

      UserIdentity user = login(callbackHandler.getUsername(), session, httpRequest);
      session.removeAttribute(SESS_ATTR_CALLBACK);
      session.removeAttribute(SESS_ATTR_AUTH_SCHEME);

      if (user != null)
      {
        // On success this path only extends the session timeout and leaves the essential support
        // cookie untouched, unlike the other login paths.
        updateToAuthenticatedMaxInactiveInterval(httpRequest);
        return new NiagaraUserAuthentication(authnScheme.getSchemeName(), user);
      }
      else
      {
        httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Authentication failed.");
        return Authentication.SEND_FAILURE;
      }
    }
    else if (responseCode == 1)
    {
      httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
      return Authentication.SEND_CONTINUE;
    }

    httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Authentication failed.");
    return Authentication.SEND_FAILURE;
  }

  /**
   * Has an effect only when the request's existing session is a Jetty Session run by
   * NiagaraSessionHandler. In every other case nothing changes.
   */
  private void updateToAuthenticatedMaxInactiveInterval(HttpServletRequest httpRequest) {
    // Let the Niagara session handler switch the session to the authenticated max inactive interval.
    HttpSession httpSession = httpRequest.getSession(false);
    if (httpSession instanceof Session)
    {
      Session jettySession = (Session)httpSession;
      SessionHandler sessionHandler = jettySession.getSessionHandler();
      if (sessionHandler instanceof NiagaraSessionHandler)
      {
        ((NiagaraSessionHandler)sessionHandler).updateToAuthenticatedMaxInactiveInterval(jettySession);
      }
    }
  }

  /**
   * Handle the password reset process if necessary
   */
  private boolean handlePasswordReset(HttpServletRequest httpRequest,HttpServletResponse httpResponse, BUser user) throws IOException
  {
    NiagaraWebSession session = WebSessionUtil.getSession(httpRequest, true);
    BAuthenticationScheme authenticationScheme = user.getAuthenticationScheme();
    BAbstractAuthenticator authenticator = user.getAuthenticator();
    BUserPasswordConfiguration userPassConfig = null;
    BGlobalPasswordConfiguration[] globalPassConfig = (BGlobalPasswordConfiguration[])authenticationScheme.getChildren(BGlobalPasswordConfiguration.class);
    if(authenticator instanceof BPasswordAuthenticator)
      userPassConfig = ((BPasswordAuthenticator)authenticator).getPasswordConfig();
    boolean redirect = false;
    boolean forceReset = false;
    boolean confirmForceReset = false;
    boolean expReset =false;

    // A network user needs the network flag, a read-only slot in its parent and a syncExt property
    // of the UserSyncExt type. If that type cannot be resolved, the null check makes the user a
    // non-network user.
    final TypeInfo USER_SYNC_EXT_TYPE = BTypeSpec.make("niagaraDriver", "UserSyncExt").getTypeInfo();
    Property syncExtProp = user.getProperty("syncExt");
    boolean networkUser = user.getNetworkUser() &&
      Flags.isReadonly(user.getParent(),user.getPropertyInParent()) &&
      (syncExtProp != null && USER_SYNC_EXT_TYPE != null &&
        syncExtProp.getType().is(USER_SYNC_EXT_TYPE));

    if(userPassConfig != null)
    {
      if(globalPassConfig.length > 0)
      {
        BAbsTime expTime =userPassConfig.getExpiration();
        BRelTime warningPeriod = globalPassConfig[0].getWarningPeriod();
        // A null expiration never expires and never warns. Example: with expiry 10 days away and a
        // 14-day warning period, expiry minus 14 days is already past, so the warning branch runs.
        if(!expTime.isNull() && expTime.isBefore(BAbsTime.now()))
        {
          forceReset = true;
        }
        else if(!expTime.isNull() && expTime.subtract(warningPeriod).isBefore(BAbsTime.now()))
        {
          session.setAttribute("passwordExpires", expTime.getMillis());
          session.setAttribute("networkUser", networkUser);
          redirect = true;
          // The warning page's yes-reset answer turns into a forced reset, while no-reset clears
          // the prompt attributes and cancels the redirect.
          String yesResetVal = httpRequest.getParameter("yes-reset");
          if(yesResetVal != null)
          {
            expReset = true;
            session.removeAttribute("passwordExpires");
            session.removeAttribute("networkUser");
          }
          else if(httpRequest.getParameter("no-reset") != null)
          {
            session.removeAttribute("passwordExpires");
            session.removeAttribute("networkUser");
            redirect = false;
          }
        }
      }
      // A reset is forced when the authenticator requires one, when the user accepted the warning,
      // or when the password has expired.
      forceReset = authenticator.requiresCredentialsReset() || expReset || forceReset;
      if(forceReset == true)
      {
        String originUri = (String)session.getAttribute("originURI");
        session = recreateSession(httpRequest, originUri);
        // Over plain HTTP with HTTPS required for passwords, or for network users, only a failure
        // cause cookie is set. Otherwise the new session is flagged forceReset for the form path
        // to complete.
        if ( !httpRequest.isSecure() && BWebService.getMainService().getRequireHttpsForPasswords())
          httpResponse.addCookie(CookieUtil.createCookie("niagara_failure_cause", LoginFailureCause.INSECURE_PASSWORD_RESET.name(), -1));
        else if ( networkUser )
          httpResponse.addCookie(CookieUtil.createCookie("niagara_failure_cause", LoginFailureCause.ILLEGAL_NETWORK_USER_RESET.name(), -1));
        else
        {
          confirmForceReset = true;
          session.setAttribute("forceReset", true);
        }
        redirect = true;
      }
    }

    // A forced reset that was not confirmed goes to /login?auth=fail, and a warning or a confirmed
    // reset goes to /login.
    if ( forceReset && !confirmForceReset)
      httpResponse.sendRedirect("/login?auth=fail");
    else if(redirect)
      httpResponse.sendRedirect("/login");
    return redirect;
  }


  /**
   * Returns false for every request and leaves the response as it is.
   */
  @Override
  public boolean secureResponse(ServletRequest request, ServletResponse response, boolean mandatory, Authentication.User validatedUser) throws ServerAuthException
  {
    return false;
  }

  /**
   * Delegates to the inherited Jetty login, and every login path in this class goes through it.
   */
  @Override
  public UserIdentity login(String username, Object session, ServletRequest request)
  {
    return super.login(username, session, request);
  }

  /**
   * Matches the first occurrence anywhere in the URI, provided it ends the URI or is followed by
   * ';', '#', '/' or '?'. Example: "/a/j_security_check?x" matches, while "/j_security_checkX"
   * does not.
   */
  private boolean isJSecurityCheck(String uri)
  {
    int jsc=uri.indexOf(__J_SECURITY_CHECK);

    if (jsc<0)
      return false;
    int e=jsc+__J_SECURITY_CHECK.length();
    if (e==uri.length())
      return true;
    char c=uri.charAt(e);
    return c==';'||c=='#'||c=='/'||c=='?';
  }

  /**
   * Every session reset here goes through LoginSupport with null as its second argument and the
   * given origin URI.
   */
  private static NiagaraWebSession recreateSession(HttpServletRequest httpRequest, String originUri)
  {
    return LoginSupport.recreateSession(httpRequest, null, originUri);
  }

  /**
   * Always false while web start is disabled. When enabled, it covers matching /webstart/
   * requests, the applet href under /wb/wbapplet and, unless disabled, JxBrowser jar downloads.
   */
  private boolean isWebStartDeferredRequest(String uri)
  {
    if (webStartEnabled)
    {
      if (uri.startsWith("/webstart/") && WebStartServlet.matchDeferredAuthRequest(uri))
      {
        return true;
      }

      if (uri.startsWith("/wb/wbapplet"))
      {
        if (WebStartServlet.getAppletHref().equals(uri))
        {
          return true;
        }
      }
      else if (!WbServlet.disableJxBrowser && uri.startsWith("/wb/bin/ext/jxbrowser"))
      {
        if (WebStartServlet.isJxBrowserJarRequest(uri))
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Web start requests are never deferred until this is called with true.
   */
  public void setWebStartEnabled(boolean enabled)
  {
    webStartEnabled = enabled;
  }

  /**
   * Returned after a redirect has been written. ResponseSent tells Jetty the response is already
   * complete, so the target servlet is not run.
   */
  public static final class NiagaraAuthentication extends UserAuthentication implements Authentication.ResponseSent
  {
    public NiagaraAuthentication(String method, UserIdentity userIdentity)
    {
      super(method, userIdentity);
    }

    @Override
    public String toString()
    {
      return "Niagara" + super.toString();
    }
  }

  /**
   * Returned by the header and servlet paths, and as an Authentication.User it lets the request
   * continue to its servlet with the user set.
   */
  public static final class NiagaraUserAuthentication extends UserAuthentication implements Authentication.User
  {
    public NiagaraUserAuthentication(String method, UserIdentity userIdentity)
    {
      super(method, userIdentity);
    }

    @Override
    public String toString()
    {
      return "Niagara" + super.toString();
    }
  }

  /**
   * Remembers only GET requests that are not for the login, logout or prelogin servlet paths, not
   * web start deferred downloads, and whose URI and query string both pass isValidRedirectFile.
   */
  private static boolean isValidRedirect(HttpServletRequest req)
  {
    if(!req.getMethod().equals("GET"))
      return false;

    String servletPath = req.getServletPath();
    for(String s : TERMINAL_BLACKLIST)
    {
      if (servletPath.equals(s))
        return false;
    }

    String uri = req.getRequestURI();
    if(WebStartServlet.matchDeferredAuthRequest(uri))
      return false;
    String queryString = req.getQueryString();
    return isValidRedirectFile(uri) && (Objects.isNull(queryString) || isValidRedirectFile(req.getQueryString()));
  }
  
  /**
   * Returns false for static resource files (images, audio, video, stylesheets, scripts, fonts and
   * similar), so requests for them are not remembered as the page to return to after login.
   */
  private static boolean isValidRedirectFile(String file)
  {
    // A name with no extension, or with an extension the registry has no file type for, counts as
    // a page and may be remembered.
    String ext = FileUtil.getExtension(file);
    if(ext == null)
      return true;
    TypeInfo info = Sys.getRegistry().getFileTypeForExtension(ext);
    if(info == null)
      return true;
    return !( info.is(BImageFile.TYPE.getTypeInfo()) ||
              info.is(BAudioFile.TYPE.getTypeInfo()) ||
              info.is(BVideoFile.TYPE.getTypeInfo()) ||
              info.is(BCssFile.TYPE.getTypeInfo()) ||
              info.is(BJavascriptFile.TYPE.getTypeInfo()) ||
              info.is(BFontFile.TYPE.getTypeInfo()) ||
              info.is(BWasmFile.TYPE.getTypeInfo()) ||
              info.is(BHbsFile.TYPE.getTypeInfo()) ||
              info.is(BJsonFile.TYPE.getTypeInfo()) ||
              info.is(BMapFile.TYPE.getTypeInfo()) ||
              info.is(BLessFile.TYPE.getTypeInfo()) );
  }

  /**
   * Shared by the form, Kerberos and header login paths once a user is authenticated.
   */
  private void commonCleanupOnAuthentication(HttpServletRequest request, HttpServletResponse response)
  {
    updateToAuthenticatedMaxInactiveInterval(request);
    // Expire the essential session support cookie.
    response.addCookie(CookieUtil.createCookie("niagara_essential_session_support","",0));
  }

  /**
   * The method name reported to Jetty and stored in every authentication returned here.
   */
  private final static String AUTH_METHOD      = "NIAGARA_AUTH";

  private static final String __J_SECURITY_CHECK = "/j_security_check";
  /**
   * These are compared exactly against the servlet path, so a visit to any of them never becomes
   * the page to return to after login.
   */
  private static final String[] TERMINAL_BLACKLIST = {"/login", "/logout", "/prelogin"};


  /**
   * Session attribute keys survive across the rounds of one exchange, while the request attribute
   * keys below live only for a single login call.
   */
  protected static final String SESS_ATTR_CALLBACK = "callbackHandler";
  protected static final String SESS_ATTR_USER_IDENTITY = "userIdentity";
  protected static final String SESS_ATTR_AUTH_SCHEME = "authenticationScheme";

  /**
   * Request attribute keys that carry the scheme, handler and response from an authentication path
   * into the login service.
   */
  protected static final String REQ_ATTR_CALLBACK = "com.tridium.jetty.callbackHandler";
  protected static final String REQ_ATTR_AUTH_SCHEME = "com.tridium.jetty.authenticationScheme";
  protected static final String REQ_ATTR_RESPONSE = "com.tridium.jetty.servletResponse";

  /**
   * Set only through setWebStartEnabled, and read by isWebStartDeferredRequest.
   */
  private boolean webStartEnabled = false;
  private static final Logger log = Logger.getLogger("web");
}
