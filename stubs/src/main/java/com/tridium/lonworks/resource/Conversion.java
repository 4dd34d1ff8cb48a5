// Stand-in for the LonWorks driver's resource unit conversion (driver module absent): asks the user for a unit text it cannot convert.
package com.tridium.lonworks.resource;

public class Conversion
{
  /** Asks for the unit text to use in place of a resource file's text. */
  public abstract static class UnitPrompt
  {
    public abstract String getUserString(int scope, int index, String original);
  }
}
