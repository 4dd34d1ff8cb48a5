package com.tridium.jx.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.Language;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.net.Scheme;
import com.tridium.workbench.web.browser.BIWebBrowserImpl;
import com.tridium.workbench.web.browser.BWebBrowser;
import com.tridium.workbench.web.browser.IJs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJxWebBrowserImpl is the web browser on the embedded Chromium engine. Its engine answers
 * https://workbench/... requests from the workbench's own resources (WbJxBrowserUtil); the
 * engine starts only with a valid licence key.
 */
@NiagaraType
public class BJxWebBrowserImpl
  extends BWebBrowser
  implements BIWebBrowserImpl
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJxWebBrowserImpl.class);

  /** The Chromium browser of this widget, its engine started on first use. */
  public synchronized Browser getJxBrowser()
  {
    // Made once per widget; the method is synchronized so two first calls make one engine.
    if (jx == null)
    {
      EngineOptions.Builder options = EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
        .language(Language.ENGLISH_US)
        .licenseKey(WbJxBrowserUtil.getLicenseKey())
        .addScheme(Scheme.HTTPS, WbJxBrowserUtil::loadModuleResource);
      // Debug options go on the builder, so they must be set before the engine is built from it.
      JxBrowserUtil.enableDebug(options);
      Engine engine = Engine.newInstance(options.build());
      // Registered before the browser exists, so it applies from the browser's first request.
      JxBrowserUtil.registerReceiveHeadersCallback(engine.network());
      jx = engine.newBrowser();
      JxBrowserUtil.configureStoredPasswordSupport(jx);
    }
    return jx;
  }

  /** Shows the page: its HTML is served to the browser as https://workbench/index.html. */
  public void loadHtml(String html, Context cx)
  {
    Browser b = getJxBrowser();
    HTML_MAP.put(b, html);
    // Without a context the page may read no station files.
    if (cx == null) FILE_LOAD_CONTEXT_MAP.remove(b);
    else FILE_LOAD_CONTEXT_MAP.put(b, cx);
    b.navigation().loadUrl(JxBrowserUtil.WORKBENCH_HOST + "/index.html");
  }

  public IJs executeScript(String script) { return JxJs.make(getJxBrowser().mainFrame().executeJavaScript(script)); }

  public void executeScriptAsync(String script) { getJxBrowser().mainFrame().executeJavaScript(script); }

  /** The page reaches Java functions through the engine's script bridge, which the script engine provides. */
  protected void exposeFunction(String name) {}

  @Override
  public String getDebugUrl()
  {
    String url = JxBrowserUtil.getRemoteDebuggingUrl(getJxBrowser());
    // An empty URL means no remote debugging, which callers are given as null.
    return url.isEmpty() ? null : url;
  }

  /** The page of each browser, served once to its https://workbench/index.html request. */
  static final Map<Browser, String> HTML_MAP = new ConcurrentHashMap<>();
  /** The context each browser reads station files under, for https://workbench/file.html requests. */
  static final Map<Browser, Context> FILE_LOAD_CONTEXT_MAP = new ConcurrentHashMap<>();
  static final Logger log = Logger.getLogger("webBrowser.jx");

  /**
   * Guarded by this; null until the first getJxBrowser call.
   */
  private Browser jx;
}
