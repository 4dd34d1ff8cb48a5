// Stand-in for the embedded Chromium browser library (no registry serves it): the Swing component that shows a browser; drawing is the renderer's, which is not rebuilt.
package com.teamdev.jxbrowser.view.swing;

import javax.swing.JComponent;

import com.teamdev.jxbrowser.browser.Browser;

public final class BrowserView
  extends JComponent
{
  public static BrowserView newInstance(Browser browser) { return new BrowserView(browser); }

  private BrowserView(Browser browser) { this.browser = browser; }

  public Browser getBrowser() { return browser; }

  private final transient Browser browser;
}
