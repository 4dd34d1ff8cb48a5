/*
 * Represents a method, adding generic type parameters and a Returns to the executable data.
 * toString joins the modifier text, return type, name, parameter list and throws clause into a
 * signature. explicitModifiersToString rewrites the modifier text for methods declared in an
 * interface.
 */
package com.tridium.help.bajadoc;

import java.lang.reflect.Modifier;

import javax.baja.sys.BIcon;

/**
 * MethodDoc models a method within a ClassDoc.
 */
public class MethodDoc extends ExecutableDoc
{
  public MethodDoc(String name, int modifiers, boolean isVarargs, JavaTypeVariable[] typeParams, Parameter[] parameters, Throws[] exceptions, Returns returns, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(name, modifiers, isVarargs, parameters, exceptions, description, tags, annotations);
    this.typeParams = typeParams;
    this.returns = returns;
  }

////////////////////////////////////////////////////////////////
// Info
////////////////////////////////////////////////////////////////

  /**
   * Returns the generic type parameters to this method
   */
  public JavaTypeVariable[] typeParams()
  {
    return typeParams;
  }

  /**
   * Returns the return type.
   */
  public Returns returns() { return returns; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public BIcon icon() { return ICON; }

  public String explicitModifiersToString(ClassDoc cls)
  {
    // For an interface, public is removed from the mask. A non-abstract method gets a "default "
    // prefix; for an abstract one, abstract is removed too. Example: PUBLIC alone gives "default
    // ", PUBLIC|ABSTRACT gives "".
    if (cls.isInterface())
    {
      int modifiers = modifiers();
      modifiers &= ~Modifier.PUBLIC;
      if (!isAbstract()) return "default " + ModifierDoc.modifiersToString(modifiers);
      else               return ModifierDoc.modifiersToString(modifiers & ~Modifier.ABSTRACT);
    }
    else
    {
      return modifiersToString();
    }
  }

  public String toString()
  {
    // The modifier text already ends in a space when not empty, so only the gap between return
    // type and name is added here.
    return modifiersToString() + returns + ' ' + name + parametersToString() + exceptionsToString();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static final BIcon ICON = BIcon.std("shapes/diamondGreen.png");

  protected JavaTypeVariable[] typeParams;
  protected Returns returns;
}
