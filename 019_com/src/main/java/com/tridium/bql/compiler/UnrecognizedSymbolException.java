/*
 * Compiler error for a symbol not recognized at the given column; getSymbol reads it back from the
 * first message argument.
 */
package com.tridium.bql.compiler;

public class UnrecognizedSymbolException extends RuntimeCompilerException
{
  public UnrecognizedSymbolException(int column, String symbol)
  {
    super(column, "unrecognized", symbol);
  }
  
  public String getSymbol()
  {
    return getArgs()[0];
  }
}
