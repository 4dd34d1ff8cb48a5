package com.tridium.ace.sys;

/**
 * A failure reading or handling ACE apps and catalogs.
 */
public class AceException
  extends RuntimeException
{
  public AceException(String msg) { super(msg); }

  public AceException(String msg, Throwable cause) { super(msg, cause); }
}
