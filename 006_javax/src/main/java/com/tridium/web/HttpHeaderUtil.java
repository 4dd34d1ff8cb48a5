package com.tridium.web;

import javax.servlet.http.HttpServletResponse;

/**
 * Helpers that set the caching headers of a response.
 */
public final class HttpHeaderUtil
{
  private HttpHeaderUtil() {}

  /** Three days, in seconds. */
  public static final int MAX_AGE_THREE_DAYS = 3 * 24 * 60 * 60;

  /**
   * Lets a client keep the response for the given seconds, and makes it ask the server again once
   * that time has passed.
   */
  public static void cacheAndRevalidateAfter(HttpServletResponse res, int maxAgeSeconds)
  {
    // E.g. MAX_AGE_THREE_DAYS gives "max-age=259200, must-revalidate".
    res.setHeader("Cache-Control", "max-age=" + maxAgeSeconds + ", must-revalidate");
  }
}
