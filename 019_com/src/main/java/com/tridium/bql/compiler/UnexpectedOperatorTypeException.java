/*
 * Compiler error raised when an operator is of the wrong kind. It keeps both operator type codes
 * and passes their OPTYPE_STRINGS names as message arguments under the unexpected.operator key.
 */
package com.tridium.bql.compiler;

public class UnexpectedOperatorTypeException extends RuntimeCompilerException
{
  public UnexpectedOperatorTypeException(int column, int expected, int actual)
  {
    super(column, "unexpected.operator", Constants.OPTYPE_STRINGS[expected], Constants.OPTYPE_STRINGS[actual]);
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
