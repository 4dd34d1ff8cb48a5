// Stand-in for the embedded Chromium browser library (no registry serves it): the page stopped answering.
package com.teamdev.jxbrowser.browser.event;

public final class BrowserBecameUnresponsive
{
  public String toString() { return "BrowserBecameUnresponsive"; }
}
