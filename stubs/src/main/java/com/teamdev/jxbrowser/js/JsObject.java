// Stand-in for the embedded Chromium browser library (no registry serves it): an object of a page's script.
package com.teamdev.jxbrowser.js;

import java.util.Optional;

import com.teamdev.jxbrowser.frame.Frame;

public interface JsObject
{
  <T> Optional<T> property(String name);
  boolean hasProperty(String name);
  void putProperty(String name, Object value);
  <T> T call(String method, Object... args);
  Frame frame();
}
