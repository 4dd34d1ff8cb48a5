package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.options.BHttpParameters;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Authorization information added directly to the parameter section of the address.
 */
@NiagaraType
@NiagaraProperty(
    name = "parameterName",
    type = "String",
    defaultValue = "BString.DEFAULT"
)
public class BParameterTokenAuth extends BTokenAuthScheme
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "parameterName"

  /**
   * Slot for the {@code parameterName} property.
   * Name of the parameter that will hold the token
   * @see #getParameterName
   * @see #setParameterName
   */
  public static final Property parameterName = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code parameterName} property.
   * Name of the parameter that will hold the token
   * @see #parameterName
   */
  public String getParameterName() { return getString(parameterName); }

  /**
   * Set the {@code parameterName} property.
   * Name of the parameter that will hold the token
   * @see #parameterName
   */
  public void setParameterName(String v) { setString(parameterName, v, null); }

  //endregion Property "parameterName"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers this type so the factory below can select it by its type spec.
   */
  public static final Type TYPE = Sys.loadType(BParameterTokenAuth.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public static BHttpAuthenticator createParameterTokenAuthenticator(String parameterName, String parameterValue)
    {
        // Builds an authenticator whose config places the token in a named request parameter.
        BHttpAuthenticator authenticator = new BHttpAuthenticator();
        authenticator.setAuthType(TYPE.getTypeSpec());
        // This call creates the BParameterTokenAuth config that the next line casts.
        authenticator.checkAuthenticator();

        BParameterTokenAuth headerTokenAuth = (BParameterTokenAuth) authenticator.getConfig().as(BParameterTokenAuth.class);
        headerTokenAuth.setParameterName(parameterName);
        // The token is kept as a BPassword, and appendParameters reads its plain value back.
        headerTokenAuth.setToken(BPassword.make(parameterValue));
        return authenticator;
    }

    @Override
    public void appendParameters(BHttpParameters parameters) throws HttpCommException
    {
        // The token is sent as plain text in the parameters; an empty parameter name is passed on
        // unchanged.
        parameters.addToRequest(getParameterName(), getToken().getValue());
    }
}
