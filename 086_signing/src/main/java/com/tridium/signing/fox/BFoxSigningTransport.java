package com.tridium.signing.fox;

import com.tridium.signing.SigningServiceException;
import com.tridium.signing.transport.BISigningTransport;
import com.tridium.signing.transport.BSessionToken;
import com.tridium.signing.transport.BSessionTokenStore;
import com.tridium.signing.transport.BSigningTransportFolder;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;

/**
 * FoxSigningTransport is a transport for the Fox protocol.
 *
 */

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "jwtMaxIatInFuture",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(30)",
    flags =  4,
    facets = {
      @Facet(name = "BFacets.MIN", value = "BRelTime.make(1)"),
      @Facet (name = "BFacets.MAX", value = "BRelTime.makeHours(1)")
    }
  ),
  @NiagaraProperty(
    name = "sessionTokenStore",
    type = "BSessionTokenStore",
    defaultValue = "new BSessionTokenStore()"
  )
}
)
public final class BFoxSigningTransport
  extends BComponent
  implements BISigningTransport, BIRestrictedComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.signing.fox.BFoxSigningTransport(2248402597)1.0$ @*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * Whether this Transport is enabled or disabled.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);
  
  /**
   * Get the {@code enabled} property.
   * Whether this Transport is enabled or disabled.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  
  /**
   * Set the {@code enabled} property.
   * Whether this Transport is enabled or disabled.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "jwtMaxIatInFuture"

  /**
   * Slot for the {@code jwtMaxIatInFuture} property.
   * The maximum duration into the future that a JWT signed by a requester's private key may have a future 'issued at' timestamp
   * @see #getJwtMaxIatInFuture
   * @see #setJwtMaxIatInFuture
   */
  public static final Property jwtMaxIatInFuture = newProperty(4, BRelTime.makeSeconds(30), BFacets.make(BFacets.make("min", BRelTime.make(1L)), BFacets.make("max", BRelTime.makeHours(1))));
  
  /**
   * Get the {@code jwtMaxIatInFuture} property.
   * The maximum duration into the future that a JWT signed by a requester's private key may have a future 'issued at' timestamp
   * @see #jwtMaxIatInFuture
   */
  public BRelTime getJwtMaxIatInFuture() { return (BRelTime)get(jwtMaxIatInFuture); }
  
  /**
   * Set the {@code jwtMaxIatInFuture} property.
   * The maximum duration into the future that a JWT signed by a requester's private key may have a future 'issued at' timestamp
   * @see #jwtMaxIatInFuture
   */
  public void setJwtMaxIatInFuture(BRelTime v) { set(jwtMaxIatInFuture, v, null); }

  //endregion Property "jwtMaxIatInFuture"

  //region Property "sessionTokenStore"

  /**
   * Slot for the {@code sessionTokenStore} property.
   * A persistence for SessionToken instances 
   * @see #getSessionTokenStore
   * @see #setSessionTokenStore
   */
  public static final Property sessionTokenStore = newProperty(0, new BSessionTokenStore(), null);
  
  /**
   * Get the {@code sessionTokenStore} property.
   * A persistence for SessionToken instances 
   * @see #sessionTokenStore
   */
  public BSessionTokenStore getSessionTokenStore() { return (BSessionTokenStore)get(sessionTokenStore); }
  
  /**
   * Set the {@code sessionTokenStore} property.
   * A persistence for SessionToken instances 
   * @see #sessionTokenStore
   */
  public void setSessionTokenStore(BSessionTokenStore v) { set(sessionTokenStore, v, null); }

  //endregion Property "sessionTokenStore"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BFoxSigningTransport.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private static final BIcon icon = BIcon.std("fox.png");

  private static final String SIGNING_TRANSPORT_MODULE = "signingService";
  private static final Logger LOG = Logger.getLogger(SIGNING_TRANSPORT_MODULE);

  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////

  /**
   * Inspect property changes while running to make sure access to the signing channel is properly applied.
   *
   * @see BSigningChannel
   */
  @Override
  public void changed(Property property, Context context)
  {
    // The superclass runs first so its own handling of the change is done before the channel user
    // count is adjusted.
    super.changed(property, context);

    // Only a running transport holds a channel registration; adds and removes must stay paired
    // with started() and stopped().
    if (isRunning() && enabled.equals(property))
    {
      if (getEnabled())
      {
        BSigningChannel.addSigningChannelUser();
      }
      else
      {
        BSigningChannel.removeSigningChannelUser();
      }
    }
  }

  /**
   * Start hook, make sure this node is registered to use the SigningChannel.
   */
  @Override
  public void started() throws Exception
  {
    // Registration follows the superclass start, matching BFoxSigningRequester.
    super.started();

    if (getEnabled())
    {
      BSigningChannel.addSigningChannelUser();
    }

    // Initial jwtMaxIatInFuture value was 30 seconds, upped to 5 minutes.
    // Update any value of 30 seconds to grab the new value and mark property as changed
    if (!Flags.has(this, jwtMaxIatInFuture, 268435456))
    {
      // Flag 268435456 marks the one-time update as done, so the value is changed at most once per
      // component; flag 4 is cleared at the same time.
      setFlags(jwtMaxIatInFuture, Flags.add(
          getFlags(jwtMaxIatInFuture) & ~4, 268435456), null);
      // Only the old 30 second default is raised to 5 minutes; any other value set by hand is
      // kept.
      if (BRelTime.makeSeconds(30).equals(getJwtMaxIatInFuture()))
      {
        setJwtMaxIatInFuture(BRelTime.makeMinutes(5));
      }
    }
  }

  /**
   * Stopped hook, make sure this node deregisters from the SigningChannel.
   */
  @Override
  public void stopped() throws Exception
  {
    // Mirrors started(): remove only if enabled, because a disabled transport never added itself.
    if (getEnabled())
    {
      BSigningChannel.removeSigningChannelUser();
    }

    super.stopped();
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  ////////////////////////////////////////////////////////////////
  // BIRestrictedComponent
  ////////////////////////////////////////////////////////////////

  /**
   * Only allow this component under a BSigningTransportFolder,
   * with no sibling of the same type.
   */
  @Override
  public void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    if (!(parent instanceof BSigningTransportFolder))
    {
      // Any parent other than a BSigningTransportFolder is refused.
      throw new IllegalChildException("baja",
        "IllegalChildException.parentAndChild",
        new Object[] { getType(), parent.getType() });
    }

    // Make sure no siblings of same type.
    BIRestrictedComponent.checkForDuplicatesInParent(parent, this, false);
  }

  ////////////////////////////////////////////////////////////////
  // BISigningTransport
  ////////////////////////////////////////////////////////////////

  @Override
  public void certificateSignedForRequester(String requesterId, String profileId)
  {
    try
    {
      // A failure to look up the token returns null inside the action, so a requester with no
      // session token is skipped quietly.
      BSessionToken sessionToken = AccessController.doPrivileged(
        (PrivilegedExceptionAction<BSessionToken>) () ->
        {
          try
          {
            return getSessionTokenStore().getSessionToken(requesterId);
          }
          catch (SigningServiceException sse)
          {
            return null;
          }
        });
      if (sessionToken != null)
      {
        // Once a certificate is signed, the temporary code is reset to default, so it cannot be
        // exchanged again.
        sessionToken.setTemporaryCode(BPassword.DEFAULT);
      }
    }
    catch (PrivilegedActionException pae)
    {
      // The stack trace is attached only when FINE logging is enabled.
      LOG.log(Level.WARNING,
        "Unexpected error updating session token after cert signed for " + toPathString(),
        LOG.isLoggable(Level.FINE) ? pae : null);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Transport management functions
  ///////////////////////////////////////////////////////////////////////////

  BPassword validateCode(String requesterId, BPassword temporaryCode)
    throws SigningServiceException
  {
    try
    {
      // The store is read with this class's privileges, whatever the caller's access context.
      return AccessController.doPrivileged((PrivilegedExceptionAction<BPassword>) () ->
        getSessionTokenStore().validateCode(requesterId, temporaryCode));
    }
    catch (PrivilegedActionException pae)
    {
      // Only the store call can throw inside the action, so the wrapped exception is taken to be a
      // SigningServiceException.
      throw (SigningServiceException)pae.getException();
    }
  }

  void authorizeToken(String requesterId, BPassword token)
    throws SigningServiceException
  {
    try
    {
      // A token the store does not accept for this requester is treated as an authorization
      // failure and raised as an exception.
      if (!AccessController.doPrivileged((PrivilegedExceptionAction<Boolean>) () ->
        getSessionTokenStore().validateToken(requesterId, token)))
      {
        throw new SigningServiceException("signingService", "session.token.failureForRequester", requesterId);
      }
    }
    catch (PrivilegedActionException pae)
    {
      throw (SigningServiceException)pae.getException();
    }
  }
}
