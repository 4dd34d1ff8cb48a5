// Stand-in for the host framework's saved logger levels (the framework core is absent): "logger.level" properties applied to java.util.logging.
package com.tridium.logging;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSettings
{
  public void setLogLevel(String logger, Level level) { props.setProperty(logger + ".level", level.getName()); }

  public Properties getRawProperties() { return props; }

  /** Sets the level of each logger named in the properties. */
  public static void reload(Properties props)
  {
    for (String key : props.stringPropertyNames())
    {
      if (key.endsWith(".level"))
        Logger.getLogger(key.substring(0, key.length() - 6)).setLevel(Level.parse(props.getProperty(key)));
    }
  }

  private final Properties props = new Properties();
}
