// Stand-in for the embedded Chromium browser library (no registry serves it): the cookies of an engine; a cookie replaces one of the same domain, path and name.
package com.teamdev.jxbrowser.cookie;

import java.util.ArrayList;
import java.util.List;

public final class CookieStore
{
  public synchronized void set(Cookie cookie)
  {
    delete(cookie);
    cookies.add(cookie);
  }

  public synchronized void delete(Cookie cookie)
  {
    cookies.removeIf(c -> c.domain().equals(cookie.domain()) && c.path().equals(cookie.path()) && c.name().equals(cookie.name()));
  }

  public synchronized List<Cookie> cookies() { return new ArrayList<>(cookies); }

  private final List<Cookie> cookies = new ArrayList<>();
}
