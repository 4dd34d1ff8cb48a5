// Stand-in for the embedded Chromium browser library (no registry serves it): the page's render process ended.
package com.teamdev.jxbrowser.browser.event;

public final class RenderProcessTerminated
{
  public RenderProcessTerminated(int exitCode) { this.exitCode = exitCode; }
  public int exitCode() { return exitCode; }
  public String toString() { return "RenderProcessTerminated(" + exitCode + ")"; }
  private final int exitCode;
}
