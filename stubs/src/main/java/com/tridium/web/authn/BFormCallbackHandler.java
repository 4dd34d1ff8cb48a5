// Stand-in for the host web module's login form handler of the password scheme and of any scheme without a handler of its own (web authentication module absent): takes j_username and j_password from a posted form.
package com.tridium.web.authn;

import java.io.IOException;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.authn.BILoginHTMLForm;
import javax.baja.web.authn.BWebCallbackHandler;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.owasp.encoder.Encode;

@NiagaraType(agent = @AgentOn(types = { "authn:DigestAuthenticationScheme", "baja:AuthenticationScheme" }))
public class BFormCallbackHandler
  extends BWebCallbackHandler
  implements BILoginHTMLForm
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormCallbackHandler.class);

  @Override
  public int handleRequest(HttpServletRequest req, HttpServletResponse resp)
    throws IOException
  {
    username = req.getParameter("j_username");
    String pw = req.getParameter("j_password");
    if (username == null || pw == null) return 3;
    password = pw.toCharArray();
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

  @Override
  public void initialize(HttpServletRequest request, Context context)
  {
    this.requestedUsername = request.getParameter("j_username");
  }

  @Override
  public String getLoginFormHTML(Context context, boolean resetLinkEnabled)
  {
    String user = requestedUsername == null ? "" : requestedUsername;
    return "<form method='post' action='/j_security_check'>"
      + "<input type='text' name='j_username' value='" + Encode.forHtmlAttribute(user) + "'/>"
      + "<input type='password' name='j_password'/>"
      + "<input type='submit' value='Login'/></form>";
  }

  private String username;
  private char[] password;
  private String requestedUsername;
}
