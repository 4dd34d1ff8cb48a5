/*
 * Compiler error that names a class spec which could not be resolved at the given column.
 */
package com.tridium.bql.compiler;

public class UnrecognizedClassException extends RuntimeCompilerException
{
  public UnrecognizedClassException(int column, String classSpec)
  {
    super(column, "unrecogized.class", classSpec);
  }
}
