// Stand-in for the host web module's login handler base (web authentication module absent): one step of a login exchange over HTTP.
package com.tridium.web.authn;

import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BHttpCallbackHandler
  extends BObject
  implements BIAgent, CallbackHandler
{
  /**
   * Handles one request of the exchange.
   *
   * @return 0 when the credentials are in, 1 while the exchange goes on (the response is sent),
   *         2 to go back to the login page, 3 when the request fails
   */
  public abstract int handleRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException;

  /** The name of the user logging in, or null before it is known. */
  public abstract String getUsername();

  public static final Type TYPE = Sys.loadType(BHttpCallbackHandler.class);
}
