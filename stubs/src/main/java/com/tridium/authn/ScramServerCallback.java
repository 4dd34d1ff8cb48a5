// Stand-in for the host framework's callback that hands a login module the SCRAM exchange of a login (authentication module absent).
package com.tridium.authn;

import com.tridium.nre.auth.ScramServer;

import javax.security.auth.callback.Callback;

public class ScramServerCallback
  implements Callback
{
  public ScramServer getServer() { return server; }
  public void setServer(ScramServer server) { this.server = server; }
  public String getUsername() { return username; }
  public void setUsername(String username) { this.username = username; }

  private ScramServer server;
  private String username;
}
