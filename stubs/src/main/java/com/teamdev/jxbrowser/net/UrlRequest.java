// Stand-in for the embedded Chromium browser library (no registry serves it): a request the browser makes for a URL.
package com.teamdev.jxbrowser.net;

import java.util.Optional;

import com.teamdev.jxbrowser.browser.Browser;

public final class UrlRequest
{
  public UrlRequest(Browser browser, String method, String url)
  {
    this.browser = browser;
    this.method = method;
    this.url = url;
  }

  public String url() { return url; }
  public String method() { return method; }
  public Optional<Browser> browser() { return Optional.ofNullable(browser); }

  private final Browser browser;
  private final String method;
  private final String url;
}
