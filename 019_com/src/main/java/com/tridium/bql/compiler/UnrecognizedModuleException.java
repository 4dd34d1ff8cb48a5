/*
 * Compiler error that names a type spec whose module could not be resolved at the given column.
 */
package com.tridium.bql.compiler;

public class UnrecognizedModuleException extends RuntimeCompilerException
{
  public UnrecognizedModuleException(int column, String typeSpec)
  {
    super(column, "unrecogized.module", typeSpec);
  }
}
