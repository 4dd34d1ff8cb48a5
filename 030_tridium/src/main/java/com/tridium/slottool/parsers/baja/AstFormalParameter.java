/*
 * Parameter node whose child 0 is the name identifier and whose optional child 1 is its type.
 */
package com.tridium.slottool.parsers.baja;

public class AstFormalParameter extends SimpleNode
{
  public AstFormalParameter(int id)
  {
    super(id);
  }

  public AstFormalParameter(BajaParser p, int id)
  {
    super(p, id);
  }
  
  public String getName() { return ((AstIdentifier)get(0)).getName(); }
  
  public AstBajaType getType() 
  { 
    // Returns null when the node has only the name child.
    return size() == 1 ? null : (AstBajaType)get(1); 
  }

}
