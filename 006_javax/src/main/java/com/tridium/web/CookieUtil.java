package com.tridium.web;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Makes and finds the web server's cookies. They apply to the whole server and are HTTP-only.
 */
public final class CookieUtil
{
  private CookieUtil() {}

  /** The age, in seconds, of cookies that outlive the browser session: one year. */
  public static final int COOKIE_AGE = 365 * 24 * 60 * 60;

  /**
   * @param maxAge seconds the cookie lives: -1 for the browser session, 0 to delete it
   */
  public static Cookie createCookie(String name, String value, int maxAge)
  {
    return createCookie(name, value, maxAge, false);
  }

  /**
   * @param encode true to URL-encode the value, for values such as a URI that hold characters a
   *               cookie value may not
   */
  public static Cookie createCookie(String name, String value, int maxAge, boolean encode)
  {
    try
    {
      Cookie cookie = new Cookie(name, encode ? URLEncoder.encode(value, "UTF-8") : value);
      cookie.setMaxAge(maxAge);
      // Path "/" sends the cookie with every request to the server; HTTP-only keeps page scripts
      // from reading it.
      cookie.setPath("/");
      cookie.setHttpOnly(true);
      return cookie;
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      // Every Java platform supports UTF-8, so this is not reached.
      throw new IllegalStateException(e);
    }
  }

  /** The request's cookie of that name, or null. */
  public static Cookie getCookieFromName(HttpServletRequest req, String name)
  {
    Cookie[] cookies = req.getCookies();
    // getCookies gives null, not an empty array, when the request sends no cookies.
    if (cookies == null) return null;
    for (Cookie c : cookies)
      if (c.getName().equals(name)) return c;
    return null;
  }

  /** The URL-decoded value of the request's cookie of that name, or null. */
  public static String getDecodedValue(HttpServletRequest req, String name)
  {
    Cookie c = getCookieFromName(req, name);
    // URL-decoding also turns "+" into a space, so a value that was not encoded may come back
    // changed.
    return c == null ? null : decode(c.getValue());
  }

  private static String decode(String s)
  {
    try
    {
      return URLDecoder.decode(s, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
