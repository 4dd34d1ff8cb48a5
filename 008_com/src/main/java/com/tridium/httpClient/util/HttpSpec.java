/*
 * Shared constants for the http client: header names, websocket URL schemes, media types and a
 * date pattern, kept in one holder that cannot be instantiated.
 */
package com.tridium.httpClient.util;

/**
 * Header, formats, and other common values
 *
 */
public final class HttpSpec
{
  private HttpSpec()
  {
  }

  public static final String WS_URL_PROTOCOL = "ws";

  public static final String WSS_URL_PROTOCOL = "wss";

  public static final String SET_COOKIE_HEADER = "Set-Cookie";

  public static final String COOKIE_HEADER = "Cookie";

  public static final String CONTENT_TYPE_HEADER = "Content-Type";

  public static final String CONTENT_LENGTH_HEADER = "Content-Length";

  /**
   * The leading semicolon and space let it be appended straight to a media type, so
   * deriveTextContentType turns text/html into text/html; charset=UTF-8.
   */
  public static final String UTF8_CHARSET = "; charset=UTF-8";

  public static final String FORM_MEDIA_TYPE = "application/x-www-form-urlencoded" + UTF8_CHARSET;

  public static final String NIAGARA_LOGIN_SUPPORT = "application/x-niagara-login-support";

  public static final String HTTP_IMF_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";
}
