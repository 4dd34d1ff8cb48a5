package com.tridium.history.file;

import java.io.IOException;

/**
 * VersionMismatchException tells that a history file has a layout
 * version this code does not read.
 */
public class VersionMismatchException
  extends IOException
{
  /**
   * An IOException, so it is handled with the other failures of reading a history file.
   */
  public VersionMismatchException(int expected, int found)
  {
    super("History file version " + found + ", expected " + expected);
  }
}
