// Stand-in for the embedded Chromium browser library (no registry serves it): a function of a page's script.
package com.teamdev.jxbrowser.js;

public interface JsFunction
  extends JsObject
{
  <T> T invoke(JsObject thisObject, Object... args);
}
