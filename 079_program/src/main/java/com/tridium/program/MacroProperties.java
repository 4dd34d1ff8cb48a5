/*
 * Holds string definitions whose values can refer to other definitions as %name%, which resolve
 * expands recursively. copy and append build and merge definition sets, and dump prints each key
 * with its resolved value.
 */
package com.tridium.program;

import java.util.Enumeration;
import java.util.Properties;

import com.tridium.build.SortUtil;

/**
 * MacroProperties supports attaching macro definitions
 * which can then be resolved in later expression.
 */
public class MacroProperties
  extends java.util.Properties
{

  public Object put(Object key, Object val)
  {
    return super.put(key, val);
  }

  /**
   * Shallow copy this property set.
   */
  public MacroProperties copy()
  {
    // The copy shares the value objects with this set.
    MacroProperties copy = new MacroProperties();
    for(Enumeration<?> e=keys(); e.hasMoreElements(); )
    {
      Object key = e.nextElement();
      copy.put(key, get(key));
    }
    return copy;
  }

  /**
   * Add all the definitions from specified properties (replace any
   * of the same keys).
   */
  public void append(Properties props)
  {
    if (props == null) return;
    for(Enumeration<?> e=props.keys(); e.hasMoreElements(); )
    {
      Object key = e.nextElement();
      put(key, props.get(key));
    }
  }

  /**
   * The default applies only when the key is absent; a bad value under a present key still throws.
   */
  public String resolve(String key, String def)
  {
    String val = (String)get(key);
    if (val == null) return def;
    return resolve(key);
  }

  public String resolve(String key)
  {
    String val = (String)get(key);
    if (val == null)
      throw new IllegalStateException("Missing property: " + key);

    StringBuilder r = new StringBuilder();
    StringBuilder temp = new StringBuilder();
    for(int i=0, len=val.length(); i<len; ++i)
    {
      try
      {
        char c = val.charAt(i);
        if (c != '%')
        {
          r.append(c);
          continue;
        }

        // "%%" is a literal percent, "%name%" a macro reference
        c = val.charAt(++i);
        if (c == '%') { r.append('%'); continue; }

        // Example "a%b%c" with b=X: after the '%' at index 1, the name "b" is collected up to the
        // closing '%' at index 3. resolve("b") appends X, i becomes 3, and the loop resumes at
        // 'c', giving "aXc".
        temp.setLength(0);
        int j = i;
        while ((c = val.charAt(j++)) != '%') temp.append(c);

        String macro = temp.toString();
        r.append(resolve(macro));

        i = j-1;
      }
      catch (IllegalStateException e)
      {
        // Rethrown unchanged so that a missing-macro error keeps its own message.
        throw e;
      }
      catch (Exception e)
      {
        // Reached for example by a '%' at the end of the value or one with no closing '%', where
        // charAt runs past the string.
        throw new IllegalStateException("Invalid macro prop: " + key + "=" + val + "\n  " + e);
      }
    }
    return r.toString();
  }

  public void dump()
  {
    String[] keys = new String[size()];
    String[] vals = new String[size()];

    Enumeration e = keys();
    for(int i = 0; e.hasMoreElements(); ++i)
    {
      keys[i] = (String)e.nextElement();
      try
      {
        vals[i] = resolve(keys[i]);
      }
      catch (Exception x)
      {
        System.out.println("Can't resolve " + keys[i]);
      }
    }
    SortUtil.sort(keys, vals);
    for(int i=0; i<keys.length; ++i)
      System.out.println(keys[i] + "=" + vals[i]);
  }
}
