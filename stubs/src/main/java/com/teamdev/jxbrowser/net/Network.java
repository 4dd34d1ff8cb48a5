// Stand-in for the embedded Chromium browser library (no registry serves it): the network service of an engine, where callbacks are set.
package com.teamdev.jxbrowser.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Network
{
  /**
   * Stored only; the library invokes them.
   */
  public <C> void set(Class<C> callbackClass, C callback) { callbacks.put(callbackClass, callback); }
  public <C> C callback(Class<C> callbackClass) { return callbackClass.cast(callbacks.get(callbackClass)); }

  private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();
}
