/*
 * Splits a selector string on whitespace into a list of stops, which holds every token but the
 * last, and a name, which is the last token. For example "a b c" gives stops [a, b] and name "c",
 * while an empty string gives no stops and name "".
 */
package com.tridium.ui.theme.custom.nss.selector;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class NSSPath
{
  private NSSPath() {}
  
  public NSSPath(String selectorString)
  {
    StringTokenizer tok = new StringTokenizer(selectorString);
    while (tok.hasMoreTokens())
    {
      String token = tok.nextToken();
      if (tok.hasMoreTokens()) stops.add(token);
      else name = token;
    }
  }
  
  /**
   * Builds a new path without the first stop but with the same name, leaving this path unchanged;
   * with no stops the new path keeps just the name.
   */
  public NSSPath removeHead()
  {
    List<String> newStops = new ArrayList<String>();
    for(int i=1; i<stops.size(); ++i)
    {
      newStops.add(stops.get(i));
    }
    NSSPath newPath = new NSSPath();
    newPath.stops = newStops; 
    newPath.name = name;
    return newPath;
  }
  
  public String get(int i) { return stops.get(i); }
  public String getHead()
  {
    if (stops.isEmpty())
      return getName();
    else 
      return stops.get(0);
  }
  public int size() { return stops.size(); }
  public String getName() { return name; }
  
  public String toString()
  {
    StringBuilder result = new StringBuilder("");
    for (int i = 0; i < stops.size(); ++i)
    {
      result.append(stops.get(i)+" ");
    }
    result.append(name);
    return result.toString();
  }
  
  private List<String> stops = new ArrayList<String>();
  private String name = "";
}
