// Stand-in for the host framework's Fox protocol (fox module absent): FoxAuthenticationException, only the members the web UI parts call.
package com.tridium.fox.session;

public class FoxAuthenticationException
  extends java.io.IOException
{
  public FoxAuthenticationException(java.lang.String message, Throwable cause) { super(message, cause); }
}
