// Stand-in for the embedded Chromium browser library (no registry serves it): the engine checks its licence key when it starts; no key is valid unless a test accepts it.
package com.teamdev.jxbrowser.engine;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.net.Network;

public final class Engine
{
  /** Starts an engine; refuses when the options hold no valid licence key. */
  public static Engine newInstance(EngineOptions options)
  {
    String key = options.licenseKey();
    // Only keys passed to acceptLicenseKeyForTest pass here; the library validates keys itself.
    if (key == null || !ACCEPTED.contains(key))
      throw new IllegalStateException("JxBrowser license check failed: no valid license key");
    return new Engine(options);
  }

  /** For tests only: makes the key valid for engines started after. */
  public static void acceptLicenseKeyForTest(String key) { ACCEPTED.add(key); }

  /** For tests only: makes every key invalid again. */
  public static void revokeLicenseKeysForTest() { ACCEPTED.clear(); }

  private Engine(EngineOptions options) { this.options = options; }

  public EngineOptions options() { return options; }
  public Browser newBrowser() { return new Browser(this); }
  public Network network() { return network; }
  public CookieStore cookieStore() { return cookies; }

  @SuppressWarnings("unchecked")
  public <E> void on(Class<E> eventClass, Consumer<E> observer) { observers.computeIfAbsent(eventClass, c -> new CopyOnWriteArrayList<>()).add(observer); }

  /** Tells the observers of the event's class of the event. */
  @SuppressWarnings("unchecked")
  public <E> void fire(E event)
  {
    for (Consumer<?> o : observers.getOrDefault(event.getClass(), new CopyOnWriteArrayList<>())) ((Consumer<E>)o).accept(event);
  }

  /**
   * Only sets a flag; the library also stops Chromium.
   */
  public void close() { closed = true; }
  public boolean isClosed() { return closed; }

  private static final Set<String> ACCEPTED = ConcurrentHashMap.newKeySet();
  private final EngineOptions options;
  private final Network network = new Network();
  private final CookieStore cookies = new CookieStore();
  private final Map<Class<?>, List<Consumer<?>>> observers = new ConcurrentHashMap<>();
  private volatile boolean closed;
}
