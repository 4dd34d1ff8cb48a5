// Stand-in for the embedded Chromium browser library (no registry serves it): a frame of a page: the document loaded into it; no script engine runs here, so scripts give no value.
package com.teamdev.jxbrowser.frame;

public final class Frame
{
  /** Runs a script in the frame; without a script engine it gives null. */
  public <T> T executeJavaScript(String script) { return null; }

  public String html() { return html; }
  public void loadHtml(String html) { this.html = html; }

  private volatile String html = "";
}
