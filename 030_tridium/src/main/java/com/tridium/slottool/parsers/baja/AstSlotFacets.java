/*
 * Combines the facet expressions of its AstFacets children into one Java source expression string.
 */
package com.tridium.slottool.parsers.baja;

public class AstSlotFacets extends SimpleNode
{
  public AstSlotFacets(int id)
  {
    super(id);
  }

  public AstSlotFacets(BajaParser p, int id)
  {
    super(p, id);
  }
  
  public String getFacets()
  {
    switch(size())
    {
      // With no children the text BFacets.NULL is returned, and with one child that child's own
      // facets text.
      case 0: return "BFacets.NULL";
      case 1: return ((AstFacets)child()).getFacets();
      default:
        String retVal = "BFacets.make(" + ((AstFacets)get(0)).getFacets();
        retVal += "," + ((AstFacets)get(1)).getFacets();
        retVal += ")";
        
        // Each further child wraps the result once more, so children a, b, c give
        // BFacets.make(BFacets.make(a,b),c).
        for(int i = 2; i < size(); i++)
        {
          retVal = "BFacets.make(" + retVal;
          retVal +=  "," + ((AstFacets)get(i)).getFacets() + ")";
        }
        
        return retVal;
    }
  }
}
