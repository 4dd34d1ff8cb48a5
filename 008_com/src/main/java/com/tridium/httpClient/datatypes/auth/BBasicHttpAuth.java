/*
 * Produces an HTTP Basic Authorization value from a stored username and password, and offers a
 * static method that builds an authenticator already configured for Basic auth.
 */
package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.comm.client.BIHttpCommClient;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Performs HTTP Basic Auth
 */
@NiagaraType
@NiagaraProperty(
  name = "usernameAndPassword",
  type = "BUsernameAndPassword",
  defaultValue = "new BUsernameAndPassword()"
)
public class BBasicHttpAuth
  extends BAuthorizationHeaderScheme
{
  //region Properties
  public static final Property usernameAndPassword = newProperty(0, new BUsernameAndPassword(), null);

  public BUsernameAndPassword getUsernameAndPassword() { return (BUsernameAndPassword) get(usernameAndPassword); }

  public void setUsernameAndPassword(BUsernameAndPassword v) { set(usernameAndPassword, v, null); }
  //endregion Properties

  //region Type
  @Override
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BBasicHttpAuth.class);
  //endregion Type

  //region Auth
  @Override
  public String getAuthHeaderValue(BIHttpCommClient client)
  {
    // Joins the username and password with a colon, Base64-encodes the UTF-8 bytes and prefixes
    // "Basic ". For example, user "a" with password "b" gives the bytes of "a:b", which encode as
    // "YTpi", so the result is "Basic YTpi".
    String username = getUsernameAndPassword().getUsername();
    byte[] b = (username + ':' + getUsernameAndPassword().getPassword().getValue()).getBytes(StandardCharsets.UTF_8);
    return "Basic " + Base64.getEncoder().encodeToString(b);
  }

  public static BHttpAuthenticator createBasicAuthenticator(String username, String password)
  {
    // The new authenticator is not running, so its changed handler ignores setAuthType. Calling
    // checkAuthenticator directly then swaps the default BNoHttpAuth config for a fresh
    // BBasicHttpAuth, which can be cast and filled.
    BHttpAuthenticator authenticator = new BHttpAuthenticator();
    authenticator.setAuthType(TYPE.getTypeSpec());
    authenticator.checkAuthenticator();
    BBasicHttpAuth basic = authenticator.getConfig().as(BBasicHttpAuth.class);
    basic.setUsernameAndPassword(new BUsernameAndPassword(username, BPassword.make(password)));
    return authenticator;
  }
  //endregion Auth
}
