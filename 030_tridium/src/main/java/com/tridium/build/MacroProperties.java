/*
 * Properties whose values may refer to other properties as %name% macros. resolve expands these
 * macros recursively, and "%%" gives a literal percent sign. Because put casts keys and values to
 * String, copy and append only ever store string pairs. dump resolves every entry for printing.
 */
package com.tridium.build;

import java.util.Enumeration;
import java.util.Properties;

/* Macro properties */
public class MacroProperties
  extends Properties
{
  
  public MacroProperties copy()
  {
    MacroProperties p = new MacroProperties();
    for(Enumeration e = keys(); e.hasMoreElements();)
    {
      Object k = e.nextElement();
      p.put(k, get(k));
    }
    return p;
  }
  
  public Object put(Object key, Object val)
  {
    // A non-String key or value fails here with ClassCastException.
    return super.put((String)key, (String)val);
  }
    
  public void append(Properties props)
  {
    if (props == null) return;
    for(Enumeration e = props.keys(); e.hasMoreElements();)
    {
      Object k = e.nextElement();
      put(k, props.get(k));
    }
  }
  
  public String resolve(String name, String def)
  {
    // The default is used only when the name is missing; a present value with a broken macro still
    // throws.
    if (get(name) == null) return def;
    else return resolve(name);
  }
  
  public String resolve(String name)
  {
    String full = (String)get(name);
    if (full == null) throw new IllegalStateException("Missing property: " + name);
    StringBuffer s = new StringBuffer();
    StringBuffer macro = new StringBuffer();
    for(int i=0, len=full.length(); i<len; ++i)
    try
    {
      char c = full.charAt(i);
      if (c != '%')
      {
        s.append(c);
      }
      else if (full.charAt(++i) == '%')  // %%
      {
        s.append('%');
      }
      else
      {
        macro.setLength(0);
        int j = i;
        while((c = full.charAt(j++)) != '%')
          macro.append(c);
        s.append(resolve(macro.toString()));
        i = j-1;
      }
    }
    catch(IllegalStateException e)
    {
      // The error is rethrown unchanged so that a "Missing property" from a nested macro keeps its
      // message instead of being rewrapped.
      throw e;
    }
    catch(Exception e)
    {
      throw new IllegalStateException("Invalid macro prop: " + name + "=" + full + "\n  " + e);
    }
    return s.toString();
  }

  public void dump()
  {
    String[] names = new String[size()];
    String[] vals  = new String[size()];
    int i=0;
    for(Enumeration e = keys(); e.hasMoreElements();)
    {
      names[i] = (String)e.nextElement();
      try
      {
        vals[i] = resolve(names[i]);
      }
      catch (Exception e2)
      {
        // A value that fails to resolve stays null and prints as "null" below.
        System.out.println("Can't resolve " + names[i]);
      }
      i++;
    }
    SortUtil.sort(names, vals);
    for (i=0; i<names.length; i++)
      System.out.println(names[i] + "=" + vals[i]);
  }
  
}
