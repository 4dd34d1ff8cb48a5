/*
 * Compile error for an operand that must be comparable, at a token index.
 */
package com.tridium.bql.compiler;

public class ComparableRequiredException extends RuntimeCompilerException
{
  public ComparableRequiredException(int index)
  {
    super(index, "required.comparable");
  }
}
