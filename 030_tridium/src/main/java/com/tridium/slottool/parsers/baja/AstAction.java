/*
 * Parse-tree node for an action slot. It finds its formal-parameter child by class, loading that
 * class by name on first use and caching it in a static field.
 */
package com.tridium.slottool.parsers.baja;

public class AstAction extends SlotNode
{
  public AstAction(int id)
  {
    super(id);
  }

  public AstAction(BajaParser p, int id)
  {
    super(p, id);
  }
  
///////////////////////////////////////////////////////////////
// Access
///////////////////////////////////////////////////////////////

  public AstFormalParameter getFormalParameter()
  {
    return (AstFormalParameter)getFirstOfType(formalParameterClass == null ? formalParameterClass = loadClass("com.tridium.slottool.parsers.baja.AstFormalParameter") : formalParameterClass);
  }

  static Class loadClass(String classname)
  {
    try
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked exception into an Error, so callers of loadClass need not declare it.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Null until the first getFormalParameter call; it is shared by all AstAction nodes.
   */
  static Class formalParameterClass;


}
