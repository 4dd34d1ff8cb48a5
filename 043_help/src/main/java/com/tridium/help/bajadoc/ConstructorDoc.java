/*
 * Documents a constructor as an executable doc with a fixed icon. Its text form joins the
 * modifiers, the name, the parameters and the exceptions, with no return type.
 */
package com.tridium.help.bajadoc;

import javax.baja.sys.BIcon;

/**
 * ConstructorDoc is used to represent a constructor declaration.
 */
public class ConstructorDoc extends ExecutableDoc
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public ConstructorDoc(String name,
                        int modifiers,
                        boolean isVarargs,
                        Parameter[] parameters,
                        Throws[] exceptions,
                        DescriptionPart[] description,
                        Tag[] tags,
                        Annotation[] annotations)
  {
      // Every argument is forwarded unchanged to ExecutableDoc.
      super(name, modifiers, isVarargs, parameters, exceptions, description, tags, annotations);
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Icon to display in the Nre.
   */
  @Override
  public BIcon icon() { return ICON; }


  @Override
  public String toString()
  {
    // The pieces are joined with no separators, so any spacing comes from the text that the
    // inherited helpers return.
    return modifiersToString() + name + parametersToString() + exceptionsToString();
  }  

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static final BIcon ICON = BIcon.std("shapes/diamondRed.png");
}
