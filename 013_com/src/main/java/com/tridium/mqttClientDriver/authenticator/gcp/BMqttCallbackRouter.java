/*
 * Receives the Paho MQTT client's callbacks for a BGcpAuthenticator parent and forwards them. Each
 * arriving message is wrapped in a Callback.MqttSubsCallable and submitted to the authenticator's
 * executor, but only while the device reports a broker connection. On connection loss, a blocking
 * loop sleeps, notifies the handler, shuts down the executor and asks the device to connect again,
 * until it is reconnected or a disconnect is requested. The handler child is kept in step with the
 * callbackType spec whenever either property changes while running.
 */
package com.tridium.mqttClientDriver.authenticator.gcp;

import com.tridium.mqttClientDriver.BAbstractMqttCallbackHandler;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.gcp.async.Callback;
import com.tridium.mqttClientDriver.handler.BPointCallbackHandler;
import com.tridium.mqttClientDriver.util.MqttActions;
import com.tridium.mqttClientDriver.util.jwt.ParentLegal;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.mqttClientDriver.authenticator.BAbstractMqttAuthenticator;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Routes MQTT client callbacks to the configured callback handler.
 * Incoming messages are processed asynchronously on the authenticator's executor.
 */
@NiagaraType
@NiagaraProperties({
  // Limited by its facet to AbstractMqttCallbackHandler types; checkCallback replaces the handler
  // whenever the two disagree.
  @NiagaraProperty(
    name = "callbackType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.make(\"abstractMqttDriver:PointCallbackHandler\")",
    facets = @Facet(name = "BFacets.TARGET_TYPE", value = "BString.make(\"abstractMqttDriver:AbstractMqttCallbackHandler\")")
  ),
  @NiagaraProperty(
    name = "handler",
    type = "BAbstractMqttCallbackHandler",
    defaultValue = "new BPointCallbackHandler()"
  )
})
public class BMqttCallbackRouter extends BComponent implements MqttCallback
{
  /*-
  class BMqttCallbackRouter
  {
    properties
    {
      callbackType: BTypeSpec
        {
        facets = { targetType = BString.make("abstractMqttDriver:AbstractMqttCallbackHandler")}
        default = BTypeSpec.make("abstractMqttDriver:PointCallbackHandler")
        }

      handler: BAbstractMqttCallbackHandler
        {
        default = new BPointCallbackHandler()
        }
    }
  }
  -*/

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "callbackType"

  /**
   * Slot for the {@code callbackType} property.
   * @see #getCallbackType
   * @see #setCallbackType
   */
  public static final Property callbackType = newProperty(0, BTypeSpec.make("abstractMqttDriver:PointCallbackHandler"), BFacets.make("targetType", BString.make("abstractMqttDriver:AbstractMqttCallbackHandler")));

  /**
   * Get the {@code callbackType} property.
   * @see #callbackType
   */
  public BTypeSpec getCallbackType() { return (BTypeSpec)get(callbackType); }

  /**
   * Set the {@code callbackType} property.
   * @see #callbackType
   */
  public void setCallbackType(BTypeSpec v) { set(callbackType, v, null); }

  //endregion Property "callbackType"

  //region Property "handler"

  /**
   * Slot for the {@code handler} property.
   * @see #getHandler
   * @see #setHandler
   */
  public static final Property handler = newProperty(0, new BPointCallbackHandler(), null);

  /**
   * Get the {@code handler} property.
   * @see #handler
   */
  public BAbstractMqttCallbackHandler getHandler() { return (BAbstractMqttCallbackHandler)get(handler); }

  /**
   * Set the {@code handler} property.
   * @see #handler
   */
  public void setHandler(BAbstractMqttCallbackHandler v) { set(handler, v, null); }

  //endregion Property "handler"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMqttCallbackRouter.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void messageArrived(String topic, MqttMessage mqttMessage)
  {
    // Processing happens on the executor, so this callback only logs and submits work.
    if (log.isLoggable(Level.FINE))
    {
      log.fine("messageArrived: " + topic + ' ' + mqttMessage);
    }
    BAbstractMqttDevice device = getAuthenticator().getMqttDevice();
    // Messages arriving while the device reports no broker connection are logged and dropped, not
    // queued.
    if (device.isClientConnectedToBroker())
    {
      getAuthenticator().executor.getExecutorService().submit(new Callback.MqttSubsCallable(device,
                                                                                      topic,
                                                                                      mqttMessage));
    }
    else
    {
      log.warning("Received message while not connected to broker. " + mqttMessage);
    }
  }

  // Blocks the calling thread for as long as the device stays disconnected. Each pass sleeps
  // reconnectSleepTime, stops if a DISCONNECT action is current, and otherwise retries. An
  // interrupt during sleep is logged and the loop continues.
  @Override
  public void connectionLost(Throwable thr)
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine(getAuthenticator().getClientID() + ": " + thr.getMessage());
    }

    // Keep reconnecting until connected again or a disconnect was requested
    BAbstractMqttDevice device = getAuthenticator().getMqttDevice();

    while (!device.isClientConnectedToBroker())
    {
      if (log.isLoggable(Level.FINE))
      {
        log.fine("Waiting for declaring connection loss. May be re-reconnecting");
      }
      try
      {
        Thread.sleep(reconnectSleepTime);
      }
      catch (InterruptedException e)
      {
        log.log(Level.WARNING, "During connection lost wait", e);
      }
      // Checked after the sleep so that a disconnect requested during the wait ends the loop
      // without another connect attempt.
      if (getAuthenticator().getCurrentMqttAction() == MqttActions.DISCONNECT)
      {
        break;
      }
      if (!device.isClientConnectedToBroker())
      {
        if (log.isLoggable(Level.FINE))
        {
          log.fine(() -> String.format("Connecting back after %s", thr.getMessage()));
        }
        try
        {
          // Each retry repeats the whole sequence: status message, handler notification, client ID
          // removal, executor shutdown, then connect. A failure in any step is logged and the loop
          // tries again after the next sleep.
          String message = BAbstractMqttDevice.lex.get("connLost");
          device.setStatusMessage(message);
          getHandler().handleDisconnect(thr);
          device.getMqttClientDriverNetwork().removeClientIdFromList(getAuthenticator().getClientID());
          // shutdown() lets already submitted message tasks finish but makes this executor reject
          // new submissions.
          getAuthenticator().executor.getExecutorService().shutdown();
          device.connect();
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Failed to connect again on connection loss", e);
        }
      }
    }
  }

  @Override
  public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken)
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Delivery Complete " + iMqttDeliveryToken);
    }
  }

  @Override
  public void started() throws Exception
  {
    if (isRunning())
    {
      checkCallback();
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    if (!isRunning())
    {
      return;
    }
    if (property.equals(callbackType) ||
        property.equals(handler))
    {
      checkCallback();
    }
  }

  // Compares the spec's resolved type with the current handler's type. On a mismatch it installs a
  // fresh instance built from the spec, discarding the old handler and its settings; a matching
  // handler is left untouched.
  public void checkCallback()
  {
    if (!getCallbackType().getResolvedType().equals(getHandler().getType()))
    {
      setHandler((BAbstractMqttCallbackHandler) getCallbackType().getInstance());
    }
  }

  // The cast assumes the parent is a BGcpAuthenticator; the calls above depend on its device,
  // executor and client ID.
  public BGcpAuthenticator getAuthenticator()
  {
    return (BGcpAuthenticator) getParent();
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return ParentLegal.is(this, parent, BAbstractMqttAuthenticator.TYPE);
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("connections.png");
  }

  public static final Logger log = java.util.logging.Logger.getLogger("abstractMqttDriver.GcpAuth.callback");

  // Read once when the class loads from the system property mqtt.connectionLostWaitingTime, in
  // milliseconds, defaulting to 30 seconds (30000 ms); the lookup runs privileged so a security
  // manager does not block reading the property.
  private static final long reconnectSleepTime = AccessController.doPrivileged((PrivilegedAction<Long>) () -> Long
    .getLong("mqtt.connectionLostWaitingTime", BRelTime.makeSeconds(30).getMillis()));
}
