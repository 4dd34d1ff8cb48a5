package com.tridium.gauth;

import com.tridium.web.servlets.LoginSupport;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.authn.BILoginHTMLForm;
import javax.servlet.http.HttpServletRequest;

import org.owasp.encoder.Encode;

/**
 * Login page of the Google authentication scheme: user name, password and token; while a user
 * must register a new secret key, the page makes one, keeps it in the session as
 * "gauth.secretKey" for the callback handler's reset, and shows it.
 */
@NiagaraType(agent = @AgentOn(types = "gauth:GoogleAuthenticationScheme"))
public class BGoogleAuthLoginForm
  extends BObject
  implements BILoginHTMLForm
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGoogleAuthLoginForm.class);

  @Override
  public void initialize(HttpServletRequest request, Context context)
  {
    // Kept only to refill the user name field; it is encoded when written back.
    username = request.getParameter("j_username");
  }

  @Override
  public String getLoginFormHTML(Context context, boolean resetLinkEnabled)
  {
    // The user name comes from the request, so it is encoded as an HTML attribute value.
    return "<form method='post' action='/j_security_check' class='gauthLogin'>"
      + "<input type='text' name='j_username' value='" + Encode.forHtmlAttribute(username == null ? "" : username) + "'/>"
      + "<input type='password' name='j_password'/>"
      + "<input type='text' name='token' autocomplete='one-time-code'/>"
      + "<input type='submit' value='Login'/></form>";
  }

  @Override
  public String getResetMessageHTML(HttpServletRequest request, Context context)
  {
    NiagaraWebSession session = WebSessionUtil.getSession(request, false);
    // The key part is shown only to a session flagged "forceReset", and only for a Google-auth
    // user whose reset flag is still set. Otherwise the message is empty.
    if (session == null || !Boolean.TRUE.equals(session.getAttribute("forceReset"))) return "";
    String name = LoginSupport.getRequestedUsername(request);
    BUser user = BUserService.getService().getUser(name);
    if (user == null || !(user.getAuthenticator() instanceof BGoogleAuthAuthenticator)
      || !((BGoogleAuthAuthenticator)user.getAuthenticator()).getForceSecretKeyResetAtNextLogin())
      return "";
    // A new key replaces the session's key on every rendering of this page, so the key the user
    // registers must be the one shown last.
    String key = GoogleAuthenticator.generateSecretKey();
    request.getSession().setAttribute("gauth.secretKey", key);
    // The key holds only Base32 letters and digits. The otpauth URI is HTML-encoded because it
    // holds the user name.
    return "<p class='gauthSecretKey'>" + key + "</p>"
      + "<p class='gauthUri'>" + Encode.forHtml("otpauth://totp/" + name + "?secret=" + key) + "</p>"
      + "<form method='post' action='/j_security_check' class='gauthReset'>"
      + "<input type='password' name='resetToken'/><input type='text' name='confirmToken'/>"
      + "<input type='submit' value='Register'/></form>";
  }

  private String username;
}
