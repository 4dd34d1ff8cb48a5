// Stand-in for the embedded Chromium browser library (no registry serves it): a browser of an engine; it loads pages through the engine's scheme interceptors (no renderer or script engine is rebuilt).
package com.teamdev.jxbrowser.browser;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;

public final class Browser
{
  public Browser(Engine engine)
  {
    this.engine = engine;
    this.navigation = new Navigation(this);
  }

  public Engine engine() { return engine; }
  public Navigation navigation() { return navigation; }
  public Frame mainFrame() { return frame; }
  public Profile profile() { return profile; }
  public DevTools devTools() { return devTools; }

  /**
   * Callbacks and observers are only stored; nothing here calls them, whereas the library invokes
   * them on browser events.
   */
  public <C> void set(Class<C> callbackClass, C callback) { callbacks.put(callbackClass, callback); }
  public <C> C callback(Class<C> callbackClass) { return callbackClass.cast(callbacks.get(callbackClass)); }

  public <E> void on(Class<E> eventClass, Consumer<E> observer) { observers.computeIfAbsent(eventClass, c -> new CopyOnWriteArrayList<>()).add(observer); }

  public final class Profile
  {
    public PasswordStore passwordStore() { return passwords; }
    private final PasswordStore passwords = new PasswordStore();
  }

  /** The passwords the browser keeps for sites, by site. */
  public static final class PasswordStore
  {
    public void clear() { passwords.clear(); }
    public Map<String, String> all() { return passwords; }
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
  }

  public final class DevTools
  {
    /** The page's debugging address, when the engine was started with a remote debugging port. */
    public Optional<String> remoteDebuggingUrl()
    {
      int port = engine.options().remoteDebuggingPort();
      return port == 0 ? Optional.empty() : Optional.of("http://localhost:" + port + "/json");
    }
  }

  private final Engine engine;
  private final Navigation navigation;
  private final Frame frame = new Frame();
  private final Profile profile = new Profile();
  private final DevTools devTools = new DevTools();
  private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();
  private final Map<Class<?>, List<Consumer<?>>> observers = new ConcurrentHashMap<>();
}
