// Stand-in for the host web module's login scheme chooser (web authentication module absent): the schemes a login may try, and a count of failed tries kept in a cookie.
package com.tridium.web.authn;

import com.tridium.authn.BAuthenticationService;
import com.tridium.web.CookieUtil;

import java.util.List;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.authn.BSSOAuthenticationScheme;
import javax.baja.sys.Sys;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class FormsAndSchemesHandler
{
  public static FormsAndSchemesHandler getInstance() { return INSTANCE; }

  /**
   * The authentication service's remote schemes that take a login at the request's path: those that take a login form,
   * and the single sign-on ones whose login starts there (such as /login-kerb); null when there is none.
   */
  public List<BAuthenticationScheme> getSchemesFromRequest(HttpServletRequest req)
  {
    BAuthenticationService service = (BAuthenticationService)Sys.findService(BAuthenticationService.TYPE).orElse(null);
    if (service == null) return null;
    List<BAuthenticationScheme> schemes = service.getRemoteSchemes();
    schemes.removeIf(s -> s instanceof BSSOAuthenticationScheme && !String.valueOf(req.getRequestURI()).startsWith(s.getLoginRedirectURL()));
    return schemes.isEmpty() ? null : schemes;
  }

  public void incrementFormAndSchemeCookies(HttpServletRequest req, HttpServletResponse resp)
  {
    Cookie c = CookieUtil.getCookieFromName(req, COOKIE);
    int n = 0;
    try { n = c == null ? 0 : Integer.parseInt(c.getValue()); }
    catch (NumberFormatException e) { n = 0; }
    resp.addCookie(CookieUtil.createCookie(COOKIE, String.valueOf(n + 1), -1));
  }

  public void clearFormAndSchemeCookies(HttpServletResponse resp)
  {
    resp.addCookie(CookieUtil.createCookie(COOKIE, "", 0));
  }

  private static final String COOKIE = "niagara_login_attempts";
  private static final FormsAndSchemesHandler INSTANCE = new FormsAndSchemesHandler();
}
