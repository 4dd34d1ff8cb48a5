// Stand-in for the embedded Chromium browser library (no registry serves it): loads URLs into a browser: a request is answered by the engine's interceptor of its scheme.
package com.teamdev.jxbrowser.navigation;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

public final class Navigation
{
  public Navigation(Browser browser) { this.browser = browser; }

  public static Duration defaultTimeout() { return Duration.ofSeconds(45); }

  /** Loads the URL: its scheme's interceptor answers it; a request it lets through (or with none) fails, as no network is reachable. */
  public void loadUrl(String url)
  {
    currentUrl = url;
    String scheme = url.substring(0, Math.max(0, url.indexOf(':')));
    UrlRequest request = new UrlRequest(browser, "GET", url);
    for (Map.Entry<Scheme, InterceptUrlRequestCallback> e : browser.engine().options().schemes().entrySet())
    {
      if (!e.getKey().name().equals(scheme)) continue;
      UrlRequestJob job = e.getValue().on(new InterceptUrlRequestCallback.Params(request)).job();
      // An uncompleted job counts as a failed load here; the library waits for complete().
      if (job != null && job.isComplete())
      {
        lastStatus = job.status().code();
        browser.mainFrame().loadHtml(new String(job.body(), StandardCharsets.UTF_8));
        return;
      }
    }
    lastStatus = 0;
    browser.mainFrame().loadHtml("");
  }

  public String currentUrl() { return currentUrl; }
  /** The HTTP status of the last load; 0 when it failed. */
  public int lastStatus() { return lastStatus; }

  private final Browser browser;
  private volatile String currentUrl = "about:blank";
  private volatile int lastStatus;
}
