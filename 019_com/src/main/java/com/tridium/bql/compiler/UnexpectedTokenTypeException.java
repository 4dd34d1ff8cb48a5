/*
 * Compiler error for a token of the wrong type. It keeps both type codes and passes their
 * TOKEN_STRINGS names as message arguments under the unexpectedToken key.
 */
package com.tridium.bql.compiler;

public class UnexpectedTokenTypeException extends RuntimeCompilerException
{
  public UnexpectedTokenTypeException(int column, int expected, int actual)
  {
    super(column, "unexpectedToken", Constants.TOKEN_STRINGS[expected], Constants.TOKEN_STRINGS[actual]);
    this.expected = expected;
    this.actual   = actual;
  }


  public int getExpectedType()
  {
    return expected;
  }

  public int getActualType()
  {
    return actual;
  }


  private int expected;
  private int actual;
}
