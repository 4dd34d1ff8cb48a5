/*
 * Runs the browser side of a Google Authenticator login over several POSTs of URL-encoded form
 * data to one handler instance, then hands the collected values to the login module through
 * callbacks. A first-message action creates a new ScramServer, records the username and returns
 * the server-first message. A final-message action, valid only after a first message, returns the
 * server-final message. A token action stores the token and sets finalRequest, after which
 * handleRequest returns 0 at once. Separately, credential-reset requests carry Base64 parameters
 * that can replace the password and, after a code check, the secret key.
 */
package com.tridium.gauth;

import com.tridium.authn.ScramServerCallback;
import com.tridium.authn.UserKeyFactory;
import com.tridium.net.HttpUtil;
import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.ScramServer;
import com.tridium.web.session.WebSessionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPasswordCache;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.baja.web.authn.BWebCallbackHandler;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web callback handler for the Google authentication scheme. It handles the two steps of the
 * SCRAM exchange and then receives the Google Authenticator token, and supplies the resulting
 * SCRAM server, username and token to the login module through callbacks.
 */
@NiagaraType(agent = @AgentOn(types = "gauth:GoogleAuthenticationScheme"))
public class BWebGoogleAuthCallbackHandler extends BWebCallbackHandler implements GoogleAuthCallbackHandler
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebGoogleAuthCallbackHandler.class);

  /**
   * Create a new instance of BWebGoogleAuthCallbackHandler.
   */
  public BWebGoogleAuthCallbackHandler()
  {
  }

  /**
   * The instance keeps one exchange's state in scramServer, username, token and finalRequest, so
   * the three actions must arrive in order on the same instance. Each branch that reads the body
   * returns 1, including the 400 reply for an unknown action.
   */
  @Override
  public int handleRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    // Names and values are decoded before they go in, and with a repeated name the last pair wins.
    Map<String, String> arguments = new HashMap<>();

// Once the token has been received, further requests are not processed.
    if (finalRequest) {
      return 0;
    }

// Requests of any other content type are not for this handler.
    if (!(req.getContentType() != null && req.getContentType().startsWith("application/x-niagara-login-support"))) {
      return 3;
    }

    byte[] buf = readBody(req);
    // The bytes are turned into text with the platform default charset.
    String contents = new String(buf);

// Parse the URL encoded data that we posted
// (e.g. "action=sendClientFirstMessage&clientFirstMessage=" + clientFirstMessage)
    String[] pairs = TextUtil.split(contents, '&');
    for (String pair : pairs) {

      // Only the first '=' splits the pair, so "clientFirstMessage=n,,n=alice,r=abc" gives key
      // "clientFirstMessage" and value "n,,n=alice,r=abc".
      int index = pair.indexOf('=');
      String key = pair.substring(0, index);
      String value = pair.substring(index + 1);

      // decodeValue passes the two SCRAM message values through as posted and URL-decodes every
      // other value.
      arguments.put(HttpUtil.decodeUrl(key), decodeValue(key, value));
    }

    if (arguments.get("action").equals(ACTION_CLIENT_FIRST_MESSAGE)) {
//
// process the first message
//
      String clientFirstMessage = arguments.get(KEY_CLIENT_FIRST_MESSAGE);

//
// Create a new ScramServer for this exchange.
//
      scramServer = new ScramServer(NiagaraStationAlgorithmBundle.getInstance(), new UserKeyFactory(BGoogleAuthenticationScheme.TYPE));
//
// The server's first message will have an encoded nonce and salt to be used for this request.
//
      username = ScramServer.extractUsername(clientFirstMessage);
      // Both the ScramServer and the extracted username stay in fields, because the final message
      // and later handle() calls depend on them.
      String serverFirstMessage = scramServer.createServerFirstMessage(clientFirstMessage);

//
// Ensure that a session is created before anything is returned.
//
      WebSessionUtil.getSession(req, true);

      resp.setStatus(HttpServletResponse.SC_OK);
      resp.setContentType("text/plain");
      resp.getWriter().print(serverFirstMessage);
      resp.getWriter().flush();

      return 1;
    }
    else if (arguments.get("action").equals(ACTION_CLIENT_FINAL_MESSAGE)) {
//
// process the final message
//
      String clientFinalMessage = arguments.get(KEY_CLIENT_FINAL_MESSAGE);

//
// In case the incorrect step was performed.
//
      if (scramServer == null) throw new AuthenticationException("CallbackHandler in incorrect state");

      // Any failure while building the server-final message becomes an AuthenticationException, so
      // the login attempt stops and no final message is sent.
      String serverFinalMessage = null;
      try {
        serverFinalMessage = scramServer.createServerFinalMessage(clientFinalMessage);
      } catch(Exception e) {
        throw new AuthenticationException("SCRAM final message verification failed");
      }

      resp.setStatus(HttpServletResponse.SC_OK);
      resp.setContentType("text/plain");
      resp.getWriter().print(serverFinalMessage);
      resp.getWriter().flush();
    } else if("sendGoogleToken".equals(arguments.get("action"))) {
      // The token stays text here and GoogleAuthLoginModule parses it with Long.parseLong.
      this.token = arguments.get("token");

// Mark the exchange as complete so that further requests are not processed.
      finalRequest = true;
    } else {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
      return 1;
    }

    return 1;
  }

  @Override
  public String getUsername() {
    return username;
  }

  /**
   * Fills each requested callback from the stored fields, which are still null for any step not
   * yet received; the login module then returns false. A callback of any other type throws at
   * once, and later callbacks in the array are left unset.
   */
  @Override
  public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
    for (Callback callback : callbacks) {
      if (callback instanceof ScramServerCallback) {
        ((ScramServerCallback)callback).setServer(scramServer);
        ((ScramServerCallback)callback).setUsername(username);
      } else if(callback instanceof TextInputCallback) {
        ((TextInputCallback)callback).setText(token);
      } else {
        throw new UnsupportedCallbackException(callback, "Callback " + callback.getClass().getName() + " is not supported.");
      }
    }
  }

  /**
   * True only when the user exists with a BGoogleAuthAuthenticator and resetToken is present, and
   * either confirmToken is present or no secret key reset is forced; with a forced reset,
   * resetToken alone gives false.
   */
  @Override
  public boolean containsCredentialsResetInfo(HttpServletRequest request, String username) {
    BUser user = BUserService.getService().getUser(username);
    if ((user == null) || !(user.getAuthenticator() instanceof BGoogleAuthAuthenticator)) {
      return false;
    }

    BGoogleAuthAuthenticator authenticator = (BGoogleAuthAuthenticator) user.getAuthenticator();
    return (request.getParameter("resetToken") != null) &&
          ((request.getParameter("confirmToken") != null) ||
            !authenticator.getForceSecretKeyResetAtNextLogin());
  }

  /**
   * The password step runs only when a password reset is forced, and the secret key step only when
   * a key reset is forced. The new key is saved only after the password step has finished without
   * throwing.
   */
  @Override
  public void handleCredentialsReset(HttpServletRequest request, String username) throws LocalizableException {
    BUser user = BUserService.getService().getUser(username);
    BAbstractAuthenticator auth = user.getAuthenticator();
    if (!(auth instanceof BGoogleAuthAuthenticator)) {
      throw new LocalizableException("gauth", "credentials.reset.invalidAuthenticator");
    }
    BGoogleAuthAuthenticator authenticator = (BGoogleAuthAuthenticator) auth;

    // resetToken must be present, though it may decode to ""; confirmToken may be absent only when
    // no key reset is forced, and then it becomes "".
    String resetToken = getAndDecodeParameter(request, "resetToken", false);
    String confirmToken = getAndDecodeParameter(request, "confirmToken", !authenticator.getForceSecretKeyResetAtNextLogin());

    if (authenticator.getPasswordConfig().getForceResetAtNextLogin() && resetToken.isEmpty()) {
      throw new LocalizableException("gauth", "credentials.reset.emptyPassword");
    }

    boolean updateSecretKey = false;
    // The candidate secret key comes from the HTTP session, not from the request, and the
    // confirmation code must match it.
    String secretKey = (String) request.getSession().getAttribute("gauth.secretKey");

    if (authenticator.getForceSecretKeyResetAtNextLogin()) {
      if (confirmToken.isEmpty()) {
        throw new LocalizableException("gauth", "credentials.reset.emptyToken");
      }

      if (secretKey == null || secretKey.isEmpty()) {
        throw new LocalizableException("gauth", "credentials.reset.missingSecretKey");
      }

      try {
        // The decoded confirmToken is parsed as a number and checked against the session key, so
        // the user proves the authenticator app holds the new key before it is stored.
        GoogleAuthenticator googleAuthenticator = new GoogleAuthenticator(secretKey);
        if (!googleAuthenticator.checkToken(Long.parseLong(confirmToken))) {
          throw new LocalizableException("gauth", "credentials.reset.invalidToken");
        }

        // The key is stored at the end, so a rejected password below leaves the old key and its
        // reset flag unchanged.
        updateSecretKey = true;
      } catch (InvalidKeyException | NoSuchAlgorithmException e) {
        throw new LocalizableException("gauth", "credentials.reset.cannotValidate", e);
      }
    }

    if (authenticator.getPasswordConfig().getForceResetAtNextLogin()) {
      // A true result from validate for the new password is rejected with the already-used
      // message, before anything is written.
      if (((BPasswordCache)(Object)user.getAuthenticator()).validate(resetToken)) {
        throw new LocalizableException(Lexicon.make("baja"), "user.strongPassword.alreadyUsed");
      }
      authenticator.set(BPasswordAuthenticator.password, BPassword.make(resetToken), Context.forceValidate);
      // Clearing the flag after setting the password stops the next login from asking for another
      // password reset.
      authenticator.getPasswordConfig().setForceResetAtNextLogin(false);
    }

    if (updateSecretKey) {
      authenticator.setSecretKey(BPassword.make(secretKey));
      authenticator.setForceSecretKeyResetAtNextLogin(false);
    }
  }

  /**
   * Returning true lets GoogleAuthLoginModule accept users whose secret key reset is forced.
   */
  @Override
  public boolean supportsSecretKeyReset() { return true; }

  /**
   * Reads the whole request body into memory in 4096-byte chunks until read returns -1.
   */
  private static byte[] readBody(HttpServletRequest req) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = req.getInputStream();
    byte[] chunk = new byte[4096];
    int n;
    while ((n = in.read(chunk)) != -1) {
      out.write(chunk, 0, n);
    }
    return out.toByteArray();
  }

  private static String decodeValue(String key, String value) {
    return key.equals(KEY_CLIENT_FIRST_MESSAGE) || key.equals(KEY_CLIENT_FINAL_MESSAGE)
      ? value
      : HttpUtil.decodeUrl(value);
  }

  /**
   * Returns the UTF-8 text of a Base64 parameter, so "MTIzNDU2" becomes "123456". A missing
   * parameter gives "" when allowBlank is true and missingParam otherwise; a decode failure gives
   * invalidParam.
   */
  private static String getAndDecodeParameter(HttpServletRequest request, String paramName, boolean allowBlank)
        throws LocalizableException {
    String rawParameter = request.getParameter(paramName);
    if (rawParameter == null && !allowBlank) {
      throw new LocalizableException("gauth", "credentials.reset.missingParam", new Object[] { paramName });
    }

    try {
      String decodedParameter = rawParameter != null
            ? new String(Base64.getDecoder().decode(rawParameter), StandardCharsets.UTF_8)
            : "";
      return decodedParameter;
    } catch (Exception e) {
      throw new LocalizableException("gauth", "credentials.reset.invalidParam", new Object[] { paramName}, e);
    }
  }

  /**
   * Null until the first-message action; the final-message action throws while it is still null.
   */
  private ScramServer scramServer = null;
  private String username = null;
  /**
   * Set only by the token action; once true, every later request returns 0 without reading its
   * body.
   */
  private boolean finalRequest = false;
  private String token = null;

  /**
   * Values of the posted "action" field, and below them the field names whose values decodeValue
   * leaves undecoded.
   */
  public static final String ACTION_CLIENT_FIRST_MESSAGE = "sendClientFirstMessage";
  public static final String ACTION_CLIENT_FINAL_MESSAGE = "sendClientFinalMessage";
  public static final String KEY_CLIENT_FIRST_MESSAGE = "clientFirstMessage";
  public static final String KEY_CLIENT_FINAL_MESSAGE = "clientFinalMessage";
}
