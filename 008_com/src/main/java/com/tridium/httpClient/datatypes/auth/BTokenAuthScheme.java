package com.tridium.httpClient.datatypes.auth;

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
 * Abstract class for bearer token authentication types
 */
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
public abstract class BTokenAuthScheme extends BAbstractHttpAuth
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "token"

  /**
   * Slot for the {@code token} property.
   * Unique token to login to server
   * @see #getToken
   * @see #setToken
   */
  public static final Property token = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Get the {@code token} property.
   * Unique token to login to server
   * @see #token
   */
  public BPassword getToken() { return (BPassword)get(token); }

  /**
   * Set the {@code token} property.
   * Unique token to login to server
   * @see #token
   */
  public void setToken(BPassword v) { set(token, v, null); }

  //endregion Property "token"

  //region Action "populateToken"

  /**
   * Slot for the {@code populateToken} action.
   * Action to easily grab the value of a token
   * @see #populateToken(BString parameter)
   */
  public static final Action populateToken = newAction(0, BString.DEFAULT, null);

  /**
   * Invoke the {@code populateToken} action.
   * Action to easily grab the value of a token
   * @see #populateToken
   */
  public void populateToken(BString parameter) { invoke(populateToken, parameter, null); }

  //endregion Action "populateToken"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Abstract base type; subclasses decide where the token is placed.
   */
  public static final Type TYPE = Sys.loadType(BTokenAuthScheme.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public void doPopulateToken(BString token, Context cx)
    {
        // The action's string argument is stored as a password, replacing the current token.
        setToken(BPassword.make(token.toString(cx)));
    }
}
