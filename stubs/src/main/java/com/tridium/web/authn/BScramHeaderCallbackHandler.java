// Stand-in for the host web module's header login handler of the password scheme (web authentication module absent): a SCRAM exchange carried in the Authorization and WWW-Authenticate headers.
package com.tridium.web.authn;

import com.tridium.authn.ScramServerCallback;
import com.tridium.authn.UserKeyFactory;
import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.ScramServer;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.authn.AuthMessage;
import javax.baja.web.authn.BHttpHeaderCallbackHandler;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@NiagaraType(agent = @AgentOn(types = "authn:DigestAuthenticationScheme"))
public class BScramHeaderCallbackHandler
  extends BHttpHeaderCallbackHandler
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScramHeaderCallbackHandler.class);

  /** HELLO names the user; then the client-first and client-final messages come as SCRAM data. */
  @Override
  public int handleRequest(HttpServletRequest req, HttpServletResponse resp)
  {
    try
    {
      AuthMessage m = AuthMessage.decodeFromString(req.getHeader("Authorization"));
      String data = m.getParameter("data");
      if (m.getScheme().equalsIgnoreCase("HELLO") && m.getParameter("username") != null)
      {
        username = decode(m.getParameter("username"));
        server = new ScramServer(NiagaraStationAlgorithmBundle.getInstance(), new UserKeyFactory(com.tridium.authn.BDigestAuthenticationScheme.TYPE));
        resp.setHeader("WWW-Authenticate", "SCRAM hash=" + NiagaraStationAlgorithmBundle.getInstance().getHashAlgorithm());
        return 1;
      }
      if (!m.getScheme().equalsIgnoreCase("SCRAM") || data == null || server == null) return 3;
      if (!firstDone)
      {
        String clientFirst = decode(data);
        if (!username.equals(ScramServer.extractUsername(clientFirst))) return 3;
        firstDone = true;
        resp.setHeader("WWW-Authenticate", "SCRAM data=" + encode(server.createServerFirstMessage(clientFirst)));
        return 1;
      }
      serverFinal = server.createServerFinalMessage(decode(data));
      return 0;
    }
    catch (IllegalArgumentException | GeneralSecurityException e)
    {
      return 3;
    }
  }

  @Override
  public String getUsername() { return username; }

  @Override
  public Map<String, String> getAuthInfoParameters()
  {
    return Collections.singletonMap("data", encode(serverFinal));
  }

  @Override
  public void handle(Callback[] callbacks)
    throws UnsupportedCallbackException
  {
    for (Callback c : callbacks)
    {
      if (!(c instanceof ScramServerCallback)) throw new UnsupportedCallbackException(c);
      ((ScramServerCallback)c).setServer(server);
      ((ScramServerCallback)c).setUsername(username);
    }
  }

  private static String decode(String s) { return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8); }
  private static String encode(String s) { return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

  private String username;
  private ScramServer server;
  private boolean firstDone;
  private String serverFinal;
}
