/*
 * Authenticates a user with a finished SCRAM exchange plus a Google Authenticator code. doLogin
 * asks the callback handler for the ScramServer, username and token, then uses the user's
 * BGoogleAuthAuthenticator to decide whether a code is needed. It rejects handlers that cannot
 * reset a forced secret key, checks the code against the stored key, and succeeds only when the
 * SCRAM server reports authentication and the code is valid or not needed. On success it leaves
 * user set and succeeded true; every failure path clears user first.
 */
package com.tridium.gauth;

import com.tridium.authn.AbstractNiagaraLoginModule;
import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.authn.ScramServerCallback;
import com.tridium.nre.auth.ScramServer;

import java.security.AccessController;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.authn.AuthenticationUtil;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

/**
 * LoginModule that authenticates a user through a SCRAM exchange followed by a
 * Google Authenticator token check.
 */
public class GoogleAuthLoginModule extends AbstractNiagaraLoginModule  {

  public boolean doLogin() throws LoginException {
    if (callbackHandler == null) throw new LoginException("CallbackHandler cannot be null for username and password login");

//
// Set up the call back to fetch the username, server, and token.
// The handler throws UnsupportedCallbackException if it cannot handle any of the
// callbacks that this module requests.
//
    Callback[] callbacks = { new ScramServerCallback(), new TextInputCallback("token") };
    ScramServer scramServer;
    String username;
    String token;

    // Starts as true, so an unknown or null username still requires a token.
    boolean tokenCheckRequired = true;
    try {
      callbackHandler.handle(callbacks);

      scramServer = ((ScramServerCallback)callbacks[0]).getServer();
      username = ((ScramServerCallback)callbacks[0]).getUsername();

      token = ((TextInputCallback)callbacks[1]).getText();

      if(username != null) {
        BUser user = BUserService.getService().getUser(username);
        if(user != null) {
          // A user whose authenticator is some other type makes this cast throw, and the generic
          // catch below turns that into a LoginException.
          BGoogleAuthAuthenticator authenticator = (BGoogleAuthAuthenticator)user.getAuthenticator();
          tokenCheckRequired = authenticator.isTokenCheckRequired();
        }
      }

      // An incomplete exchange, such as a missing token while a code is required, returns false
      // and does not throw.
      if(scramServer == null || username == null || (token == null && tokenCheckRequired)) {
        return false;
      }

    } catch(UnsupportedCallbackException e) {
      String msg = "Provided callback handler could not handle: " + e.getCallback().toString();
      AuthenticationUtil.debug(Level.SEVERE, msg, e);
      throw new LoginException(msg);
    } catch(Exception e) {
      String msg = "Error handling callbacks:" + e.toString();
      AuthenticationUtil.debug(Level.SEVERE, msg, e);
      throw new LoginException(msg);
    }

    // Check authentication data
    this.user = getUserService().getUser(username);
    if (user == null) throw new FailedLoginException("Login failed: Invalid credentials.");

    // Perform extra validation if secret key validation is involved
    BGoogleAuthAuthenticator authenticator = (BGoogleAuthAuthenticator)user.getAuthenticator();

    // The cast to GoogleAuthCallbackHandler is reached only when a key reset is forced, because &&
    // skips it otherwise; a handler without that interface then fails with the mismatch message.
    try {
      if (authenticator.getForceSecretKeyResetAtNextLogin() &&
            !((GoogleAuthCallbackHandler)callbackHandler).supportsSecretKeyReset()) {
        user = null;
        throw new NiagaraFailedLoginException(username, "Login failed: secret key reset is required but cannot be done over this transport");
      }
    } catch (ClassCastException cce) {
      user = null;
      throw new NiagaraFailedLoginException(username, "Login failed: mismatched callback handler assigned to user");
    }

    boolean validToken = false;
    if (tokenCheckRequired) {
      try {
        // A secret key still at its default value counts as never registered, and no code check is
        // attempted.
        if (authenticator.getSecretKey().isDefault()) {
          throw new NiagaraFailedLoginException(username, "Login failed: no google secret key has been registered");
        }

        // The secret key's value is read inside doPrivileged.
        GoogleAuthenticator gauth = new GoogleAuthenticator(AccessController.doPrivileged((PrivilegedAction<String>)authenticator.getSecretKey()::getValue));
        // A non-numeric token such as "12a4" makes parseLong throw NumberFormatException, which
        // ends in the generic invalid-credentials failure.
        validToken = gauth.checkToken(Long.parseLong(token));
      } catch (ClassCastException cce) {
        user = null;
        throw new NiagaraFailedLoginException(username, "Login failed: mismatched authenticator assigned to user");
      } catch (InvalidKeyException | NumberFormatException | NoSuchAlgorithmException oe) {
        user = null;
        throw new FailedLoginException("Login failed: Invalid credentials.");
      }
    }

    // Both checks must pass: the SCRAM server must be authenticated, and the code must be valid
    // unless no code is required. A failure names the user in the exception only while user is
    // still set.
    if (user == null || !(scramServer.isAuthenticated() && (validToken || !tokenCheckRequired))) {
      LoginException e;
      if (user != null) {
        e = new NiagaraFailedLoginException(user.getName(), "Login failed: Invalid credentials.");
        user = null;
      } else {
        e = new FailedLoginException("Login failed: Invalid credentials.");
      }
      throw e;
    }

    succeeded = true;
    return true;
  }


}
