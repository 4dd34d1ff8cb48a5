/*
 * Authenticates with a bearer token kept as a BPassword and builds the Authorization value from
 * it. The token can be set through the populateToken action or through the static method that
 * creates a ready authenticator.
 */
package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.comm.client.BIHttpCommClient;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Authenticates with a BPassword Token
 */
@SuppressWarnings("unused")
@NiagaraType
@NiagaraProperty(
  name = "token",
  type = "BPassword",
  defaultValue = "BPassword.DEFAULT"
)
@NiagaraAction(
  name = "populateToken",
  parameterType = "BString",
  defaultValue = "BString.DEFAULT"
)
public class BBearerTokenAuth
  extends BAuthorizationHeaderScheme
{
  //region Properties
  public static final Property token = newProperty(0, BPassword.DEFAULT, null);

  public BPassword getToken() { return (BPassword) get(token); }

  public void setToken(BPassword v) { set(token, v, null); }
  //endregion Properties

  //region Actions
  public static final Action populateToken = newAction(0, BString.DEFAULT, null);

  public void populateToken(BString parameter) { invoke(populateToken, parameter, null); }
  //endregion Actions

  //region Type
  @Override
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BBearerTokenAuth.class);
  //endregion Type

  @Override
  public String getAuthHeaderValue(BIHttpCommClient client)
  {
    // Produces "Bearer " followed by the token's plain value, so token "abc" gives "Bearer abc".
    return "Bearer " + getToken().getValue();
  }

  /**
   * Handler reached when populateToken is invoked. It converts the string parameter to text using
   * the action's context and stores the result as a new BPassword, replacing any previous token.
   */
  public void doPopulateToken(BString token, Context cx)
  {
    setToken(BPassword.make(token.toString(cx)));
  }

  public static BHttpAuthenticator createBearerAuthenticator(String token)
  {
    // Choosing the type and calling checkAuthenticator before the component runs swaps in a fresh
    // BBearerTokenAuth. The cast below relies on that swap, and the new config is then filled with
    // the token.
    BHttpAuthenticator authenticator = new BHttpAuthenticator();
    authenticator.setAuthType(TYPE.getTypeSpec());
    authenticator.checkAuthenticator();
    BBearerTokenAuth bearer = authenticator.getConfig().as(BBearerTokenAuth.class);
    bearer.setToken(BPassword.make(token));
    return authenticator;
  }
}
