/*
 * Sends a token under a header name chosen by the user instead of the Authorization header, by
 * overriding appendHeaders. The token comes from the inherited getToken and setToken. A static
 * method builds an authenticator already set to this scheme, with the given header name and value.
 */
package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Authenticates with a named header and BPassword Token.
 * If the header name were "apiKey" this would send a header pair of apiKey: <token>
 */
@NiagaraType
@NiagaraProperty(
  name = "headerName",
  type = "String",
  defaultValue = "BString.DEFAULT"
)
public class BHeaderTokenAuth
  extends BTokenAuthScheme
{
  //region Properties
  public static final Property headerName = newProperty(0, BString.DEFAULT, null);

  public String getHeaderName() { return getString(headerName); }

  public void setHeaderName(String v) { setString(headerName, v, null); }
  //endregion Properties

  //region Type
  @Override
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BHeaderTokenAuth.class);
  //endregion Type

  public static BHttpAuthenticator createHeaderTokenAuthenticator(String headerName, String headerValue)
  {
    // checkAuthenticator is called here because the new authenticator is not running, so its
    // changed handler would not replace the config on its own.
    BHttpAuthenticator authenticator = new BHttpAuthenticator();
    authenticator.setAuthType(TYPE.getTypeSpec());
    authenticator.checkAuthenticator();
    BHeaderTokenAuth headerTokenAuth = authenticator.getConfig().as(BHeaderTokenAuth.class);
    headerTokenAuth.setHeaderName(headerName);
    headerTokenAuth.setToken(BPassword.make(headerValue));
    return authenticator;
  }

  @Override
  public void appendHeaders(BHttpHeaders headers)
  throws HttpCommException
  {
    // Adds the plain token value under headerName, so header name "apiKey" with token "xyz" yields
    // the pair apiKey: xyz.
    headers.addToRequest(getHeaderName(), getToken().getValue());
  }
}
