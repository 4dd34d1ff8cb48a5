// Stand-in for the host framework's command-line parser (the framework core is absent): "-name value" and "-flag" options, the rest are parameters.
package com.tridium.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandLineArguments
{
  public CommandLineArguments(String... args)
  {
    for (int i = 0; i < args.length; ++i)
    {
      String a = args[i];
      if (a.startsWith("-") && a.length() > 1)
      {
        String name = a.replaceFirst("^--?", "");
        String value = i + 1 < args.length && !args[i + 1].startsWith("-") ? args[++i] : null;
        options.add(name);
        values.put(name, value);
      }
      else
      {
        parameters.add(a);
      }
    }
  }

  public boolean hasOption(String name) { return values.containsKey(name); }
  public String getOption(String name) { return values.get(name); }
  public String getOption(String name, String def)
  {
    String v = values.get(name);
    return v == null ? def : v;
  }
  public List<String> getParameters() { return parameters; }

  /** The option names in the order given. */
  protected final List<String> options = new ArrayList<>();
  private final Map<String, String> values = new HashMap<>();
  private final List<String> parameters = new ArrayList<>();
}
