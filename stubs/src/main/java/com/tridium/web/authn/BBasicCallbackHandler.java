// Stand-in for the host web module's HTTP Basic handler (web authentication module absent): takes the user name and password of an "Authorization: Basic" header.
package com.tridium.web.authn;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.authn.BWebCallbackHandler;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@NiagaraType(agent = @AgentOn(types = "authn:HTTPBasicAuthenticationScheme"))
public class BBasicCallbackHandler
  extends BWebCallbackHandler
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicCallbackHandler.class);

  @Override
  public int handleRequest(HttpServletRequest req, HttpServletResponse resp)
    throws IOException
  {
    String header = req.getHeader("Authorization");
    if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return 3;
    String creds;
    try { creds = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8); }
    catch (IllegalArgumentException e) { return 3; }
    int colon = creds.indexOf(':');
    if (colon < 0) return 3;
    username = creds.substring(0, colon);
    password = creds.substring(colon + 1).toCharArray();
    return 0;
  }

  @Override
  public String getUsername() { return username; }

  @Override
  public void handle(Callback[] callbacks)
    throws IOException, UnsupportedCallbackException
  {
    for (Callback c : callbacks)
    {
      if (c instanceof NameCallback) ((NameCallback)c).setName(username);
      else if (c instanceof PasswordCallback) ((PasswordCallback)c).setPassword(password);
      else throw new UnsupportedCallbackException(c);
    }
  }

  private String username;
  private char[] password;
}
