package com.tridium.mqttClientDriver.util.jwt.token;

import com.tridium.crypto.core.cert.NKey;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;
import com.tridium.mqttClientDriver.authenticator.gcp.datatypes.BJwtEncAlgorithm;
import com.tridium.sys.Nre;

import java.security.AccessController;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.SecurityAuditEvent;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDate;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * BTokenParameters is the default component to be paired with {@link BToken} to implement
 * GCP-IoT specific JWT tokens. See also, {@link BGcpAuthenticator}.
 * <p>
 * A JWT token is signed with the PEM encoded private key held by this component.
 */

@NiagaraType
@NiagaraProperty(
  name = "algorithm",
  type = "BJwtEncAlgorithm",
  defaultValue = "BJwtEncAlgorithm.DEFAULT"
)
@NiagaraProperty(
  name = "validity",
  type = "BRelTime",
  defaultValue = "BRelTime.makeMinutes(20)",
  facets = {
    @Facet(name = "BFacets.UNITS",  value = "UnitDatabase.getUnit(\"minute\")"),
    @Facet(name = "BFacets.MIN", value = "BRelTime.makeMinutes(5)"),
    @Facet(name = "BFacets.MAX", value = "BRelTime.makeDays(1)")
  }
)
@NiagaraProperty(
  name = "advanceExpiration",
  type = "BRelTime",
  defaultValue = "BRelTime.makeSeconds(10)",
  facets = {
    @Facet(name = "BFacets.UNITS",  value = "UnitDatabase.getUnit(\"second\")"),
    @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(0)"),
    @Facet(name = "BFacets.MAX", value = "BRelTime.makeMinutes(1)")
  }
)
@NiagaraProperty(
  name = "privateKey",
  type = "BPassword",
  defaultValue = "BPassword.DEFAULT",
  flags = 5
)
@NiagaraProperty(
  name = "privateKeyExpiration",
  type = "int",
  defaultValue = "1",
  facets = {
    @Facet(name = "BFacets.UNITS",  value = "BUnit.getUnit(\"year\")"),
    @Facet(name = "BFacets.MIN", value = "1"),
    @Facet(name = "BFacets.MAX", value = "5")
  }
)

public class BTokenParameters
  extends BComponent
{
  /*
  ------------------------------------------------------------------------
  Properties
  ------------------------------------------------------------------------
  */

  //region Property "algorithm"

  /**
   * Slot for the {@code algorithm} property.
   * The algorithm used to sign the JWT.
   */
  public static final Property algorithm = newProperty(0, BJwtEncAlgorithm.DEFAULT, null);

  /**
   * Get the {@code algorithm} property.
   * The algorithm used to sign the JWT.
   * @see #algorithm
   */
  public BJwtEncAlgorithm getAlgorithm() { return (BJwtEncAlgorithm)get(algorithm); }

  /**
   * Set the {@code algorithm} property.
   * The algorithm used to sign the JWT.
   * @see #algorithm
   */
  public void setAlgorithm(BJwtEncAlgorithm v) { set(algorithm, v, null); }

  //endregion Property "algorithm"

  //region Property "validity"

  /**
   * Slot for the {@code validity} property.
   * Default parameter for expiration of a token.
   */
  public static final Property validity = newProperty(0, BRelTime.makeMinutes(20),
    BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, UnitDatabase.getUnit("minute")), BFacets.make(BFacets.MIN, BRelTime.makeMinutes(5))), BFacets.make(BFacets.MAX, BRelTime.makeDays(1))));

  /**
   * Get the {@code validity} property.
   * Default parameter for expiration of a token.
   * @see #validity
   */
  public BRelTime getValidity() { return (BRelTime)get(validity); }

  /**
   * Set the {@code validity} property.
   * Default parameter for expiration of a token.
   * @see #validity
   */
  public void setValidity(BRelTime v) { set(validity, v, null); }

  //endregion Property "validity"

  //region Property "advanceExpiration"

  /**
   * Slot for the {@code advanceExpiration} property.
   * How long before the current token expires the reconnect with a new token is scheduled.
   */
  public static final Property advanceExpiration = newProperty(0, BRelTime.makeSeconds(10),
    BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, UnitDatabase.getUnit("second")),
    BFacets.make(BFacets.MIN, BRelTime.makeSeconds(0))),
    BFacets.make(BFacets.MAX, BRelTime.makeMinutes(1))));

  /**
   * Get the {@code advanceExpiration} property.
   * How long before the current token expires the reconnect with a new token is scheduled.
   * @see #advanceExpiration
   */
  public BRelTime getAdvanceExpiration() { return (BRelTime)get(advanceExpiration); }

  /**
   * Set the {@code advanceExpiration} property.
   * How long before the current token expires the reconnect with a new token is scheduled.
   * @see #advanceExpiration
   */
  public void setAdvanceExpiration(BRelTime v) { set(advanceExpiration, v, null); }

  //endregion Property "advanceExpiration"

  //region Property "privateKey"

  /**
   * Slot for the {@code privateKey} property.
   * Holds the PEM encoded private key used to sign tokens.
   */
  public static final Property privateKey = newProperty(5, BPassword.DEFAULT, null);

  /**
   * Get the {@code privateKey} property.
   * Holds the PEM encoded private key used to sign tokens.
   *
   * @see #privateKey
   */
  public BPassword getPrivateKey() { return (BPassword)get(privateKey); }

  /**
   * Set the {@code privateKey} property.
   * Holds the PEM encoded private key used to sign tokens.
   *
   * @see #privateKey
   */
  public void setPrivateKey(BPassword v) { set(privateKey, v, null); }

  //endregion Property "privateKey"

  //region Property "privateKeyExpiration"

  /**
   * Slot for the {@code privateKeyExpiration} property.
   * Number of years after their creation that the keys expire.
   */
  public static final Property privateKeyExpiration = newProperty(0, 1,
    BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS,  BUnit.getUnit("year")), BFacets.make(BFacets.MIN, 1)), BFacets.make(BFacets.MAX, 5)));

  /**
   * Get the {@code privateKeyExpiration} property.
   *
   * @see #privateKeyExpiration
   */
  public int getPrivateKeyExpiration() { return getInt(privateKeyExpiration); }

  /**
   * Set the {@code privateKeyExpiration} property.
   *
   * @see #privateKeyExpiration
   */
  public void setPrivateKeyExpiration(int v) { setInt(privateKeyExpiration, v, null); }

  //endregion Property "privateKeyExpiration"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTokenParameters.class);

  //endregion Type

  /*
  ------------------------------------------------------------------------
  Instance Fields
  ------------------------------------------------------------------------
  */

  private Clock.Ticket reconnectTicket = Clock.expiredTicket;

  // Stays null until the first generateNewToken; scheduleReconnect dereferences it without a null
  // check.
  private BToken token;

  /*
  ------------------------------------------------------------------------
  Public Methods
  ------------------------------------------------------------------------
  */

  /*
   * Schedules a reconnect shortly before the current token expires.
   */
  public void scheduleReconnect()
  {
    // The reconnect fires advanceExpiration before the token expires. Example: expires 12:20:00
    // with a 10 s advance reconnects at 12:19:50.
    BAbsTime reconnectTime = token.getExpires().subtract(getAdvanceExpiration());

    // Cancel any earlier ticket so that a stale reconnect does not fire.
    clearReconnectTicket();

    // The reconnect action is invoked on the parent authenticator, not on this component.
    reconnectTicket = Clock.schedule(getAuthenticator(), reconnectTime, BGcpAuthenticator.reconnect, null);

    if (BGcpAuthenticator.GCP_LOGGER.isLoggable(Level.FINE))
    {
      BGcpAuthenticator.GCP_LOGGER.fine(() -> String.format("Scheduled to reconnect at %s and token expiry is at %s",
        reconnectTicket, token.getExpires()));
    }
  }

  @Override
  public void stopped() throws Exception
  {
    // Cancels any pending reconnect so it cannot fire after this component stops.
    clearReconnectTicket();
    super.stopped();
  }

  @Override
  public void changed(Property property, Context cx)
  {
    super.changed(property, cx);
    // Edits made while the component is not running, such as during load, do not trigger a
    // reconnect.
    if (!isRunning()) { return; }

    if
    (
            property.equals(validity)
        ||  property.equals(privateKey)
        ||  property.equals(algorithm)
        ||  property.equals(advanceExpiration)
    )
    {
      BGcpAuthenticator.GCP_LOGGER.finest("Restarting connection due to change of " + property.getName());
      // The pending reconnect is cancelled before connecting, because connect and
      // scheduleReconnect set up fresh timing from a new token.
      clearReconnectTicket();

      // Reset the token before reconnecting
      if (token != null) { token.doReset(); }

      try
      {
        // The new token is expected to be generated during connect through addTokenAsPassword, so
        // scheduleReconnect below sees the new expiry.
        getAuthenticator().getMqttClient().connect();

        // Runs only if connect did not throw; after a failure no reconnect is scheduled.
        scheduleReconnect();

        String message = BAbstractMqttDevice.lex.get("connected");
        getAuthenticator().getMqttDevice().setStatusMessage(message);
      }
      catch (Exception e)
      {
        // The full exception text is logged only when FINE is enabled; otherwise only its message
        // is logged.
        if (BGcpAuthenticator.GCP_LOGGER.isLoggable(Level.FINE))
        {
          BGcpAuthenticator.GCP_LOGGER.warning("The client did not connect. Cause is " + e);
        }
        else
        {
          BGcpAuthenticator.GCP_LOGGER.warning("The client did not connect. Cause is " + e.getMessage());
        }
      }
    }

    // Handled apart from the reconnect branch: changing the key lifetime moves only the stored
    // expiry date and does not reconnect.
    if (property.equals(privateKeyExpiration)){
      resetExpirationDateOfKeys();
    }
  }

  /**
   * Adds the number of expiration years to the creation date of the rsa keys
   * to get a new expiration date to store.
   */
  private void resetExpirationDateOfKeys()
  {
    BDate creationDateOfKeys = getAuthenticator().getCreationDateOfRsaKeys();
    BDate expirationDateofKeys = creationDateOfKeys;
    // Adds one calendar year per unit. Example: created 2 Mar with a value of 3 gives 2 Mar three
    // years later.
    for (int i = 0; i < getPrivateKeyExpiration(); i++)
    {
      expirationDateofKeys = expirationDateofKeys.nextYear();
    }
    // A date already in the past is logged and not stored, so the previous expiry date is kept.
    if (expirationDateofKeys.isBefore(BDate.today()))
    {
      BGcpAuthenticator.GCP_LOGGER.warning("The date has already passed. Please select correct year.");
    }
    else
    {
      getAuthenticator().setExpirationDateOfRsaKeys(expirationDateofKeys);
    }
  }

  private void clearReconnectTicket()
  {
    // The ticket is replaced with the expired sentinel only when it was still pending; an already
    // expired ticket is left as is.
    if ((reconnectTicket != null) && !reconnectTicket.isExpired())
    {
      reconnectTicket.cancel();
      reconnectTicket = Clock.expiredTicket;
    }
  }

  public void addTokenAsPassword(MqttConnectOptions options)
  {
    // A fresh token is signed for every connect, so the password is never an older token.
    generateNewToken();
    options.setPassword(token.getToken().toCharArray());
  }

  /*
  ------------------------------------------------------------------------
  Private Methods
  ------------------------------------------------------------------------
  */

  private PrivateKey loadPrivateKey() throws Exception
  {
    // The key is read inside doPrivileged so that reading the password value runs with this code's
    // own permissions.
    String privatePem = AccessController.doPrivileged((PrivilegedAction<String>)getPrivateKey()::getValue);
    Key privateKey = NKey.decodeFromString(privatePem);
    // Throws ClassCastException if the PEM decodes to a key that is not a private key;
    // generateNewToken wraps this.
    return (PrivateKey)privateKey;
  }

  private void generateNewToken()
  {
    try
    {
      PrivateKey key = loadPrivateKey();
      // Reuses the existing BToken when there is one, so references to it stay current.
      token = TokenFactory.update(token, key, getValidity(), getAlgorithm(), getAuthenticator().getGcpIotParameters().getProjectId());
      Nre.getSecurityAuditor().audit(new SecurityAuditEvent("Token generation", getAuthenticator().getClientID(), "A new token has been generated"));
    }
    catch (Exception e)
    {
      BajaRuntimeException bre = new BajaRuntimeException("Could not generate new JWT token", e);
      if (BGcpAuthenticator.GCP_LOGGER.isLoggable(Level.FINE))
      {
        BGcpAuthenticator.GCP_LOGGER.log(Level.WARNING, bre.getLocalizedMessage(), bre);
      }
      else
      {
        BGcpAuthenticator.GCP_LOGGER.log(Level.WARNING, bre.getLocalizedMessage());
      }
      // Failures are logged and rethrown as unchecked, so callers such as the connect path see
      // them.
      throw bre;
    }
  }

  /*
  ------------------------------------------------------------------------
  BComponent overrides
  ------------------------------------------------------------------------
  */

  /* Should always be nested under Authenticator */
  public BGcpAuthenticator getAuthenticator()
  {
    // Assumes a BGcpAuthenticator parent, which isParentLegal enforces when the component is
    // parented.
    return (BGcpAuthenticator)getParent();
  }

  @Override
  public boolean isNavChild()
  {
    return false;
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {

    // Any other parent throws IllegalParentException; false is never returned.
    boolean valid = parent.getType().is(BGcpAuthenticator.TYPE);
    if (!valid)
    {
      throw new IllegalParentException(TYPE.getModule().getModuleName(), "parent.TokenParameters", null);
    }

    return true;
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("clock.png");
  }

}
