/*
 * Unchecked compile error whose text is prefixed with its optional location; both parts also stay
 * available as fields.
 */
package com.tridium.slottool;

public class CompileException
  extends RuntimeException
{
  public CompileException(String msg, Location loc)
  {
    super(loc == null ? msg : loc + " " + msg);
    this.message = msg;
    this.location = loc;
  }

  public String message;
  public Location location;
}
