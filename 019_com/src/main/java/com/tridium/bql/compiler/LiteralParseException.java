package com.tridium.bql.compiler;

/**
 * The LiteralParseException is thrown if the Compiler cannot build
 * a valid literal BValue from a BQL literal.
 */
public class LiteralParseException
    extends RuntimeCompilerException
{

  public LiteralParseException(int column, String typeSpec, String literal)
  {
    // The argument order is typeSpec then literal; getTypeSpec and getLiteral rely on this order.
    super(column, "literal.parseError", typeSpec, literal);
  }

  public String getTypeSpec()
  {
    return getArgs()[0];
  }

  public String getLiteral()
  {
    return getArgs()[1];
  }

}
