/*
 * Shared base for slot nodes such as properties and topics: it reads the slot's name, type,
 * facets, flags and default from the first child of each node class, and loads the comment lazily
 * from a stored token. Each node class is looked up by name on first use and cached in a static
 * field shared by all slot nodes.
 */
package com.tridium.slottool.parsers.baja;

public abstract class SlotNode extends SimpleNode
{
  void setCommentToken(Token t)
  {
    commentToken = t;
  }

  public SlotNode(int i)
  {
    super(i);
  }

  public SlotNode(BajaParser p, int i)
  {
    super(p, i);
  }

  /**
   * Returns the name of this slot.
   */
  public String getName()
  {
    // A slot with no AstIdentifier child makes getFirstOfType return null, so the getName call
    // then throws a NullPointerException.
    return ((AstIdentifier)getFirstOfType(identifierClass == null ?
                          identifierClass = classForName("com.tridium.slottool.parsers.baja.AstIdentifier") :
                          identifierClass)).getName();
  }
  
  /**
   * Returns the first <code>AstBajaType</code> child
   * of this node.
   */
  public AstBajaType getType()
  {
    return ((AstBajaType)getFirstOfType(bajaTypeClass == null ?
                                        bajaTypeClass = classForName("com.tridium.slottool.parsers.baja.AstBajaType") :
                                        bajaTypeClass));
  }

  /**
   * Returns the name of this slot with lead capitalization.
   */
  public String getMethodizedName()
  {
    // For a name such as "value" this gives "Value"; an empty name throws from charAt(0).
    return new String(Character.toUpperCase(getName().charAt(0)) +
                      getName().substring(1));
  }

  /**
   * Returns the comment of this slot, loaded once from the
   * token following the comment token.
   */
  public String getComment()
  {
    // The flag is set before the load, so the comment is read at most once; with no comment token
    // it stays null.
    if (!commentsLoaded && commentToken != null)
    {
      commentsLoaded = true;
      comment = BajaParser.getBajaComment(commentToken.next);
    }
    return comment;
  }

  public String getFacets()
  {
    AstSlotFacets slotFacets = (AstSlotFacets)getFirstOfType(slotFacetsClass == null ? 
                               slotFacetsClass = classForName("com.tridium.slottool.parsers.baja.AstSlotFacets") :
                               slotFacetsClass);

    return slotFacets == null ? null : slotFacets.getFacets();
  }

  public String getFlags()
  {
    AstFlags flags = (AstFlags)getFirstOfType(flagsClass == null ? 
                               flagsClass = classForName("com.tridium.slottool.parsers.baja.AstFlags") :
                               flagsClass);

    // With no flags child the text "0" is returned rather than null, unlike facets and default.
    return flags == null ? "0" : flags.getFlags();
  }

  public String getDefault()
  {
    AstDefault astDefault = (AstDefault)getFirstOfType(defaultClass == null ? 
                                 defaultClass = classForName("com.tridium.slottool.parsers.baja.AstDefault") :
                                 defaultClass);
    // The default child must hold exactly one node, an AstJavaExpression, whose source text is
    // returned.
    return astDefault == null ? null : ((AstJavaExpression)astDefault.child()).getExpression();
  }

  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e)
    {
      // Turns the checked exception into an Error, so callers need no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private boolean commentsLoaded = false;
  private Token commentToken;
  private String comment;

  static Class identifierClass, bajaTypeClass;
  static Class slotFacetsClass, flagsClass, defaultClass;
}
