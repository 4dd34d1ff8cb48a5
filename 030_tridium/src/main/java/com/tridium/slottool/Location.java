package com.tridium.slottool;

/**
 * A source position used in error messages.
 */
public class Location
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public Location(String file, int line, int col)
  {
    this.file = file;
    this.lineNumber = line;
    this.columnNumber = col;
  }

  public String toString()
  {
    return file+" line "+this.lineNumber+" col "+this.columnNumber;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public String file;
  public int lineNumber;
  public int columnNumber;

}
