// Stand-in for the fox module's server error (fox module absent): the far end of a fox session refused a request.
package com.tridium.fox.session;

public class ServerException
  extends RuntimeException
{
  public ServerException(String message) { super(message); }
}
