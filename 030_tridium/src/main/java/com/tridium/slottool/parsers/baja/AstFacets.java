/*
 * Facets node that turns its one or two children into Java source text.
 */
package com.tridium.slottool.parsers.baja;

import com.tridium.slottool.CodeGenerator;

public class AstFacets extends SimpleNode
{
  public AstFacets(int id)
  {
    super(id);
  }

  public AstFacets(BajaParser p, int id)
  {
    super(p, id);
  }

  public String getFacets()
  {
    // One child is copied as its text. Two children become "BFacets.make(key,value)", for example
    // "BFacets.make(BFacets.min,0)" if CodeGenerator.isFacetKey accepts "min". Any other child
    // count throws.
    switch(size())
    {
      case 1:
        return get(0).toString();
      case 2:
        return  "BFacets.make("
            + key(get(0).toString()) + ","
            + get(1).toString()
            + ")";
      default:
        throw new IllegalStateException();
    }
  }

  private String key(String k)
  {
    // Recognized keys get the BFacets. prefix; other keys pass through unchanged.
    if (CodeGenerator.isFacetKey(k))
      return "BFacets." + k;
    return k;
  }
}
