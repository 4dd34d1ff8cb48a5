/*
 * Holds the parameter list, checked exceptions and varargs flag for executable members, on top of
 * the name, modifiers and description kept by MemberDoc. anchor builds an identifier from the name
 * and each parameter's qualified type and caches it. parametersToString and exceptionsToString
 * produce signature text that subclasses such as MethodDoc join in their toString. The arrays are
 * stored as passed and returned directly, so callers share them.
 */
package com.tridium.help.bajadoc;

/**
 * ExecutableDoc models a method, constructor, or macro.
 */
public abstract class ExecutableDoc extends MemberDoc
{
  protected ExecutableDoc(String name, int modifiers, boolean isVarargs, Parameter[] parameters, Throws[] exceptions, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(name, modifiers, description, tags, annotations);
    this.parameters = parameters;
    this.exceptions = exceptions;
    this.isVarargs = isVarargs;
  }

////////////////////////////////////////////////////////////////
// Parameters
////////////////////////////////////////////////////////////////

  /**
   * Get the parameters of this executable.
   */
  public Parameter[] parameters()
  {
    return parameters;
  }

////////////////////////////////////////////////////////////////
// Exceptions
////////////////////////////////////////////////////////////////

  /**
   * Get the checked exceptions thrown by this executable.
   */
  public Throws[] exceptions()
  {
    return exceptions;
  }

////////////////////////////////////////////////////////////////
// isVarargs
////////////////////////////////////////////////////////////////

  /**
   * Returns whether this executable accepts a variable number of arguments.
   */
  public boolean isVarargs()
  {
    return isVarargs;
  }


////////////////////////////////////////////////////////////////
// Documentation
////////////////////////////////////////////////////////////////

  /**
   * Return the unique part of the anchor that identifies this doc.
   */
  public String anchor()
  {
    // The anchor is built on the first call and cached, so later changes to the parameters array
    // do not show in it. Example: name foo with an int parameter and a parameter whose qualified
    // name is java.lang.String with dimension 1 gives "foo(int, java.lang.String[])".
    if (anchor == null)
    {
      StringBuilder s = new StringBuilder(name);
      s.append('(');
      for (int i = 0; i < parameters.length; ++i)
      {
        if (i > 0) s.append(", ");

        JavaType t = parameters[i].type();
        s.append(t.qualifiedName());
        // Brackets are appended separately because the qualified name carries none, so overloads
        // that differ only in array depth still get distinct anchors.
        if (t.dimension() > 0) s.append(t.dimensionString());
      }
      s.append(')');
      anchor = s.toString();
    }
    return anchor;
  }

  public String parametersToString()
  {
    StringBuilder s = new StringBuilder();

    s.append('(');
    for (int i = 0; i < parameters.length; ++i)
    {
      if (i > 0) s.append(", ");

      // Uses the type's toString, with package and formatter output, rather than the bare
      // qualified name used by anchor.
      s.append(parameters[i].type).append(' ').append(parameters[i].name);
    }
    s.append(')');

    return s.toString();
  }

  public String exceptionsToString()
  {
    // With no exceptions it returns "", so toString can append the result unconditionally.
    // Otherwise the leading space lets the clause follow the closing parenthesis directly.
    if (exceptions.length == 0) return "";

    StringBuilder s = new StringBuilder(" throws ");
    for (int i = 0; i < exceptions.length; ++i)
    {
      if (i > 0) s.append(", ");

      s.append(exceptions[i]);
    }
    return s.toString();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected Parameter[] parameters;
  protected Throws[] exceptions;
  protected boolean isVarargs;
  /**
   * Cache for anchor, null until the first call.
   */
  private String anchor;
}
