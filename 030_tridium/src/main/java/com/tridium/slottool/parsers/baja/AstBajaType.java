/*
 * Type node whose only child is either a primitive or a dotted name. getKind maps that name to one
 * of thirteen int constants.
 */
package com.tridium.slottool.parsers.baja;

public class AstBajaType extends SimpleNode
{
  public AstBajaType(int id)
  {
    super(id);
  }

  public AstBajaType(BajaParser p, int id)
  {
    super(p, id);
  }

  /**
   * Any child that is neither a primitive nor a dotted name throws IllegalStateException.
   */
  public String getName()
  {
    SimpleNode child = child();
    if (child instanceof AstBajaPrimitive)
      return ((AstBajaPrimitive)child).getName();
    if (child instanceof AstBajaName)
      return ((AstBajaName)child).getName();

    throw new IllegalStateException();
  }

  /**
   * Matching is exact and case-sensitive, so "int" gives 1 and "BInteger" gives 8, while
   * "java.lang.String" matches nothing and gives BOBJECT_TYPE.
   */
  public int getKind()
  {
    String name = getName();

    if (name.equals("boolean")) return BOOLEAN_TYPE;
    if (name.equals("int"))     return INT_TYPE;
    if (name.equals("long"))    return LONG_TYPE;
    if (name.equals("float"))   return FLOAT_TYPE;
    if (name.equals("double"))  return DOUBLE_TYPE;
    if (name.equals("String"))  return STRING_TYPE;
    if (name.equals("BBoolean"))   return BBOOLEAN_TYPE;
    if (name.equals("BInteger"))   return BINT_TYPE;
    if (name.equals("BLong"))      return BLONG_TYPE;
    if (name.equals("BFloat"))     return BFLOAT_TYPE;
    if (name.equals("BDouble"))    return BDOUBLE_TYPE;
    if (name.equals("BString"))    return BSTRING_TYPE;
    // Every name not listed above, qualified or not, counts as a plain object type.
    return BOBJECT_TYPE;
  }

  /**
   * Values 0 to 5 are the plain kinds, 6 is the catch-all, and 7 to 12 repeat the plain kinds in
   * the same order for the B-prefixed names, so each pair differs by 7.
   */
  public static final int BOOLEAN_TYPE  = 0;
  public static final int INT_TYPE      = 1;
  public static final int LONG_TYPE     = 2;
  public static final int FLOAT_TYPE    = 3;
  public static final int DOUBLE_TYPE   = 4;
  public static final int STRING_TYPE   = 5;
  public static final int BOBJECT_TYPE  = 6;
  public static final int BBOOLEAN_TYPE = 7;
  public static final int BINT_TYPE     = 8;
  public static final int BLONG_TYPE    = 9;
  public static final int BFLOAT_TYPE   = 10;
  public static final int BDOUBLE_TYPE  = 11;
  public static final int BSTRING_TYPE  = 12;




}
