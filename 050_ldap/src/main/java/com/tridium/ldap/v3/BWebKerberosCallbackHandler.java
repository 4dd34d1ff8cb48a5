package com.tridium.ldap.v3;

import java.io.IOException;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.authn.BWebCallbackHandler;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web callback handler of the Kerberos scheme (SPNEGO over HTTP): a request without a Negotiate
 * token is answered with the "WWW-Authenticate: Negotiate" challenge; the Base64 token of the
 * "Authorization: Negotiate" header is handed to the login module as its "token" text.
 */
@NiagaraType(agent = @AgentOn(types = "ldap:KerberosAuthenticationScheme"))
public class BWebKerberosCallbackHandler
  extends BWebCallbackHandler
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebKerberosCallbackHandler.class);

  @Override
  public int handleRequest(HttpServletRequest req, HttpServletResponse resp)
    throws IOException
  {
    String header = req.getHeader("Authorization");
    // The scheme name matches regardless of case; the token is what follows "Negotiate ", with
    // spaces trimmed.
    if (header != null && header.regionMatches(true, 0, NEGOTIATE, 0, NEGOTIATE.length()))
    {
      token = header.substring(NEGOTIATE.length()).trim();
      // 0 once a token is held; 1 after the 401 challenge has been sent.
      return 0;
    }
    resp.setHeader("WWW-Authenticate", "Negotiate");
    resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    return 1;
  }

  /** The user is named by the ticket, not by the request. */
  @Override
  public String getUsername() { return ""; }

  @Override
  public void handle(Callback[] callbacks)
    throws IOException, UnsupportedCallbackException
  {
    for (Callback c : callbacks)
    {
      // Only the "token" text input is answered, which is all the Kerberos login module asks for;
      // any other callback fails.
      if (c instanceof TextInputCallback && "token".equals(((TextInputCallback)c).getPrompt())) ((TextInputCallback)c).setText(token);
      else throw new UnsupportedCallbackException(c);
    }
  }

  private static final String NEGOTIATE = "Negotiate ";

  /**
   * Set by handleRequest and read by handle; the instance holds one request's token at a time.
   */
  private String token;
}
