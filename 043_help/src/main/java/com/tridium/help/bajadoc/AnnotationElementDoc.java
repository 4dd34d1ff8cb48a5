/*
 * Documents one element of an annotation type as a method doc that takes no type parameters,
 * parameters or thrown exceptions, plus an optional default value. toString renders it in the
 * shape of an element declaration, with the default clause only when a default is present.
 */
package com.tridium.help.bajadoc;

import javax.baja.sys.BIcon;

/**
 * AnnotationElementDoc is used to represent an annotation element declaration.
 */
public class AnnotationElementDoc extends MethodDoc
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public AnnotationElementDoc(String name,
                              int modifiers,
                              Returns returns,
                              DescriptionPart[] description,
                              Tag[] tags,
                              Annotation[] annotations,
                              AnnotationValue defaultValue)
  {
    // An annotation element can't take parameters, type variables or a throws clause, so empty
    // arrays are passed and isVarargs is false.
    super(name, modifiers, false, new JavaTypeVariable[0], new Parameter[0], new Throws[0], returns, description, tags, annotations);
    this.defaultValue = defaultValue;
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Return the default value or null if not defined.
   */
  public AnnotationValue defaultValue() { return defaultValue; }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder()
      .append(returns).append(' ').append(name).append("()");
    // A null defaultValue drops the clause, so an element named size with no default renders as
    // the return text, a space, then "size()".
    if (defaultValue != null ) sb.append(" default ").append(defaultValue);
    return sb.toString();
  }


////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BIcon ICON = BIcon.std("shapes/diamondGreen.png");

  /**
   * Null when the element declares no default.
   */
  protected AnnotationValue defaultValue;
}
