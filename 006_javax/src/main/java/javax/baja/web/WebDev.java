package javax.baja.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebDev is a named web development switch: when on, the browser is sent the sources of a module
 * rather than its built files. A switch is on when the system property "webdev.&lt;name&gt;" is
 * true.
 */
public final class WebDev
{
  public static WebDev get(String name)
  {
    // There is one instance per name. computeIfAbsent on the concurrent map gives racing callers
    // the same instance.
    return all.computeIfAbsent(name, WebDev::new);
  }

  private WebDev(String name)
  {
    this.name = name;
  }

  public String getName() { return name; }

  public boolean isEnabled()
  {
    // Read on every call. Boolean.getBoolean is false when the property is unset or is not "true",
    // ignoring case.
    return Boolean.getBoolean("webdev." + name);
  }

  private static final Map<String, WebDev> all = new ConcurrentHashMap<>();
  private final String name;

  /** When a web development switch last changed; the switches are read from system properties, so at start. */
  public static javax.baja.sys.BAbsTime getLastModified()
  {
    return STARTED;
  }

  /**
   * Set once, when the class is initialised.
   */
  private static final javax.baja.sys.BAbsTime STARTED = javax.baja.sys.BAbsTime.now();
}
