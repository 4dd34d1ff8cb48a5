/*
 * Compiler error for a symbol other than the one expected; both texts go in as message arguments,
 * and the getters read them back by position.
 */
package com.tridium.bql.compiler;

public class UnexpectedSymbolException extends RuntimeCompilerException
{
  public UnexpectedSymbolException(int column, String expected, String actual)
  {
    super(column, "unexpectedSymbol", expected, actual);
  }
  
  public String getExpected()
  {
    return getArgs()[0];
  }
  
  public String getActual()
  {
    return getArgs()[1];
  }
}
