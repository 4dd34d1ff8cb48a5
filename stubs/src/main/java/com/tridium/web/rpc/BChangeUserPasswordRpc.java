// Stand-in for the web module's password RPC (module absent): only its error that is sent to the browser as JSON.
package com.tridium.web.rpc;

public final class BChangeUserPasswordRpc
{
  private BChangeUserPasswordRpc() {}

  public static class JSONParseableException
    extends Exception
  {
    public JSONParseableException(String message) { super(message); }
  }
}
