package javax.baja.web;

import javax.baja.session.INiagaraSuperSession;
import javax.baja.session.SessionUtil;
import javax.servlet.http.HttpServletRequest;

/**
 * CsrfUtil guards requests that change state against cross-site request forgery: such a request
 * must carry, in its "x-niagara-csrftoken" header, the CSRF token of its super session, the one
 * the pages are given.
 */
public final class CsrfUtil
{
  private CsrfUtil() {}

  /** Throws unless the request's token header matches its super session's token. */
  public static void verifyCsrfToken(HttpServletRequest req)
  {
    INiagaraSuperSession session = SessionUtil.getCurrentNiagaraSuperSession();
    String token = session == null ? null : session.getCsrfToken();
    String sent = req.getHeader(HEADER);
    // A missing session, session token or header all fail the same way. isEqual compares the whole
    // arrays rather than stopping at the first differing byte, so timing does not show how much of
    // the token matched.
    if (token == null || sent == null || !java.security.MessageDigest.isEqual(token.getBytes(), sent.getBytes()))
      throw new javax.baja.session.CsrfException("Invalid CSRF token");
  }

  public static final String HEADER = "x-niagara-csrftoken";
}
