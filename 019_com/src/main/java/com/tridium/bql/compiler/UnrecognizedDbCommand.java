/*
 * Compiler error for an unknown database command; getCommand returns the single message argument
 * that holds its text.
 */
package com.tridium.bql.compiler;

public class UnrecognizedDbCommand extends RuntimeCompilerException
{
  public UnrecognizedDbCommand(int column, String cmd)
  {
    super(column, "unrecognizedDbCommand", cmd);
  }
  
  public String getCommand()
  {
    return getArg();
  }
}
