/*
 * Carries a compiler error as a lexicon-style key, a zero-based column and up to two string
 * arguments. toDisplay turns these into one readable line.
 */
package com.tridium.bql.compiler;

/**
 * RuntimeCompilerException is thrown when various problems are
 * detected during compilation.
 */
public class RuntimeCompilerException
    extends RuntimeException
{

  public RuntimeCompilerException(int column, String key)
  {
    // Passes a null argument, so args holds one null element instead of being null, and toDisplay
    // appends " {null}".
    this(column, key, null);
  }

  public RuntimeCompilerException(int column, String key, String arg)
  {
    // The key is stored as the exception message, which getKey reads back.
    super(key);
    this.column = column;
    this.args = new String[] { arg };
  }

  public RuntimeCompilerException(int column, String key, String arg1, String arg2)
  {
    super(key);
    this.column = column;
    this.args = new String[] { arg1, arg2 };
  }

  ////////////////////////////////////////////////////////////
  // properties
  ////////////////////////////////////////////////////////////

  public int getColumn()
  {
    return column;
  }

  public String getKey()
  {
    return getMessage();
  }

  public String getArg()
  {
    return args == null ? null : args[0];
  }

  public String[] getArgs()
  {
    return args;
  }

  ////////////////////////////////////////////////////////////
  // string
  ////////////////////////////////////////////////////////////

  public String toDisplay()
  {
    StringBuilder err = new StringBuilder(64);
    // The stored column is zero-based, so column 4 is shown as "(5): ".
    err.append('(').append(column + 1).append("): ");
    err.append(getKey());
    if (args != null)
    {
      err.append(" {");
      for (int i = 0; i < args.length; i++)
      {
        err.append(args[i]);
        // A comma is put only between arguments, so {"a","b"} becomes " {a,b}".
        if (i != args.length - 1) err.append(',');
      }
      err.append('}');
    }
    return err.toString();
  }

  ////////////////////////////////////////////////////////////
  // attributes
  ////////////////////////////////////////////////////////////

  private int column;
  private String[] args;

}
