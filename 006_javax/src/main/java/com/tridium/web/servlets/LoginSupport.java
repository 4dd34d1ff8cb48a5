package com.tridium.web.servlets;

import com.tridium.authn.BAuthenticationService;
import com.tridium.web.CookieUtil;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.sys.Sys;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What the login pages and the authenticator share: the user name, scheme and page asked for,
 * kept in the request, the web session or cookies, and the web session of a new login.
 */
public final class LoginSupport
{
  private LoginSupport() {}

  public static final String USERNAME_COOKIE = "niagara_userid";
  public static final String ORIGIN_URI_COOKIE = "niagara_origin_uri";
  public static final String SCHEME_COOKIE = "niagara_auth_scheme";

  /** Drops the remembered user name cookie when the web service does not keep one. */
  public static void handleUsernameCookie(HttpServletRequest req, HttpServletResponse resp)
  {
    // Max age 0 makes the browser drop the cookie.
    if (CookieUtil.getCookieFromName(req, USERNAME_COOKIE) != null && !BWebService.getMainService().getRememberUserIdCookie())
      resp.addCookie(CookieUtil.createCookie(USERNAME_COOKIE, "", 0));
  }

  /** The web session's attribute of that name, else the value of the cookie, else null. */
  public static Object getRequestedAttributeOrCookie(HttpServletRequest req, String attribute, String cookie)
  {
    NiagaraWebSession session = WebSessionUtil.getSession(req, false);
    // A session attribute takes precedence over the cookie of the same value.
    Object value = session == null ? null : session.getAttribute(attribute);
    if (value != null) return value;
    Cookie c = CookieUtil.getCookieFromName(req, cookie);
    return c == null ? null : c.getValue();
  }

  /** The user name the request gives, else the one of the prelogin step, else null. */
  public static String getRequestedUsername(HttpServletRequest req)
  {
    String name = req.getParameter("j_username");
    if (name != null) return name;
    Object value = getRequestedAttributeOrCookie(req, "username", USERNAME_COOKIE);
    // A request parameter takes precedence over the session attribute and the cookie.
    return value == null ? null : value.toString();
  }

  /** The scheme the login page was made for, else the requested user's. */
  public static BAuthenticationScheme getSelectedAuthenticationScheme(HttpServletRequest req)
  {
    Object name = getRequestedAttributeOrCookie(req, "authenticationSchemeName", SCHEME_COOKIE);
    BAuthenticationService service = (BAuthenticationService)Sys.findService(BAuthenticationService.TYPE).orElse(null);
    // A name counts only when the authentication service holds a scheme of that name. Otherwise,
    // or with no service, the user's scheme is used, even when the user name is null.
    if (name != null && service != null && service.getAuthenticationScheme(name.toString()) != null)
      return service.getAuthenticationScheme(name.toString());
    return BUserService.getService().getAuthenticationSchemeForUser(getRequestedUsername(req));
  }

  /** The page to go to after the login, or null. */
  public static String getOriginUri(HttpServletRequest req)
  {
    NiagaraWebSession session = WebSessionUtil.getSession(req, false);
    Object uri = session == null ? null : session.getAttribute("originURI");
    if (uri != null) return uri.toString();
    uri = CookieUtil.getDecodedValue(req, ORIGIN_URI_COOKIE);
    return uri == null || !uri.toString().startsWith("/") || uri.toString().startsWith("//") ? null : uri.toString();
  }

  /**
   * Ends the request's web session, if any, and starts a new one that keeps the page to go to
   * after the login.
   */
  public static NiagaraWebSession recreateSession(HttpServletRequest req, HttpServletResponse resp, String originUri)
  {
    NiagaraWebSession old = WebSessionUtil.getSession(req, false);
    // The old session is ended before the new one is asked for, so the login does not go on in the
    // session held before it.
    if (old != null) old.invalidate();
    NiagaraWebSession session = WebSessionUtil.getSession(req, true);
    if (originUri != null) session.setAttribute("originURI", originUri);
    return session;
  }
}
