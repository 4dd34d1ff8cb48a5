/*
 * Signals a compiler error at a column where a numeric operand is required.
 */
package com.tridium.bql.compiler;

public class NumericRequiredException
    extends RuntimeCompilerException
{

  public NumericRequiredException(int column)
  {
    super(column, "required.numeric");
  }

}
