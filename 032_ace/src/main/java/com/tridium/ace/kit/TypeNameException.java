package com.tridium.ace.kit;

/**
 * A type name that a kit cannot take.
 */
public class TypeNameException
  extends Exception
{
  /**
   * Checked, so callers must catch or declare it.
   */
  public TypeNameException(String msg) { super(msg); }
}
