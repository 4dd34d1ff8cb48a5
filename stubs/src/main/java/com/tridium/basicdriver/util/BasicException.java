// Stand-in for the host framework's basic driver failure (driver module absent).
package com.tridium.basicdriver.util;

public class BasicException
  extends RuntimeException
{
  public BasicException(String msg) { super(msg); }
}
