package com.tridium.bql.compiler;

/**
 * The InvalidNumberException is thrown when the compiler encounters an
 * invalid formatted number literal.
 */
public class InvalidNumberException
    extends RuntimeCompilerException
{

  public InvalidNumberException(int column, String literal)
  {
    // The literal text is kept as the single message argument, which getLiteral reads back.
    super(column, "invalid.format.number", literal);
  }

  public String getLiteral()
  {
    return getArgs()[0];
  }

}
