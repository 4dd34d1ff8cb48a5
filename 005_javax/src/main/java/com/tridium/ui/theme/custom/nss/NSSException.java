package com.tridium.ui.theme.custom.nss;

/**
 * NSSException reports a selector that does not fit a style sheet.
 */
public class NSSException
  extends RuntimeException
{
  /**
   * Unchecked, so selector methods may throw it without declaring it.
   */
  public NSSException(String message) { super(message); }
}
