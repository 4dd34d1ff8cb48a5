/*
 * Compiler error for a type spec that could not be resolved at the given column.
 */
package com.tridium.bql.compiler;

public class UnrecognizedTypeException extends RuntimeCompilerException
{
  public UnrecognizedTypeException(int column, String typeSpec)
  {
    super(column, "unrecogized.type", typeSpec);
  }
}
