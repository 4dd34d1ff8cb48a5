package javax.baja.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * CsrfUtil guards requests that change state against cross-site request forgery: such a request
 * must carry, in its "x-niagara-csrftoken" header, the token kept in its HTTP session.
 */
public final class CsrfUtil
{
  private CsrfUtil() {}

  /** Throws unless the request's token header matches its session's token. */
  public static void verifyCsrfToken(HttpServletRequest req)
  {
    HttpSession session = req.getSession(false);
    Object token = session == null ? null : session.getAttribute(SESSION_ATTRIBUTE);
    String sent = req.getHeader(HEADER);
    if (token == null || sent == null || !java.security.MessageDigest.isEqual(token.toString().getBytes(), sent.getBytes()))
      throw new javax.baja.session.CsrfException("Invalid CSRF token");
  }

  public static final String HEADER = "x-niagara-csrftoken";
  public static final String SESSION_ATTRIBUTE = "niagara.csrfToken";
}
