/*
 * Annotation node whose child 0 is the name identifier and whose optional child 1 holds the
 * arguments. getValue reads those arguments through a map of names to child nodes, built on first
 * use.
 */
package com.tridium.slottool.parsers.baja;

import java.util.HashMap;
import java.util.Map;

public class AstAnnotation extends SimpleNode
{
  public AstAnnotation(int id)
  {
    super(id);
  }

  public AstAnnotation(BajaParser p, int id)
  {
    super(p, id);
  }

  public String getName()
  {
    return ((AstIdentifier)get(0)).getName();
  }

  public Object getValue(String name)
  {
    loadMap();
    return map.get(name);
  }

  /**
   * Builds the map once and keeps it. With no child 1, the map stays empty, so every getValue
   * returns null.
   */
  private void loadMap()
  {
    if (map == null)
    {
      map = new HashMap();
      if (size() > 1)
      {
        if (get(1) instanceof AstSingleAnnotation)
        {
          // The single-argument form @X(v) is stored under the key "value".
          map.put("value", ((AstSingleAnnotation)get(1)).child());
        }
        else if (get(1) instanceof AstNormalAnnotation)
        {
          SimpleNode ast = get(1);
          for(int i=0; i<ast.size(); ++i)
          {
            AstKeyValue kv = (AstKeyValue)ast.get(i);
            String key = ((AstIdentifier)kv.get(0)).getName();
            // If a key repeats, HashMap.put keeps the later value.
            map.put(key, kv.get(1));
          }
        }
        else throw new IllegalStateException();
      }
    }
  }

  private Map map;

}
