/*
 * Forwards the events it receives to the cloud through the connector of the cloud device that its
 * device ord points to. The device and connector are resolved lazily and cached in atomic
 * references; changing the ord discards the cached device so the next resolve picks up the new
 * one. With batching off, each event is encoded and sent alone. With batching on, events collect
 * in a fixed-size array under a lock and go out when the array fills or when the scheduled
 * sendBatchEvents action fires after the batch delay. Send failures log a warning, then log at
 * CONFIG until the warning interval has passed or a send has succeeded.
 */
package com.tridium.nc.events;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.sentience.events.EventData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.event.BEvent;
import javax.baja.event.BEventRecipient;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A {@link BEventRecipient} for receiving events and sending them to the cloud through the connector of a
 * {@link BCloudDevice}. Events can be sent one at a time or collected into batches.
 *
 * @see BICloudConnector
 */
@NiagaraType
@NiagaraProperties({
  //
  // device
  @NiagaraProperty(
    name = "device",
    type = "BOrd",
    defaultValue = "BOrd.NULL",
    facets = @Facet(name = "BFacets.TARGET_TYPE", value = "BString.make(\"baja:Component\")"))
  , //
  // enableBatchEvents
  @NiagaraProperty(
    name = "enableBatchEvents",
    type = "boolean",
    defaultValue = "false",
    facets = {
      @Facet(name = "BFacets.TRUE_TEXT", value = "\"%lexicon(nCloudDriver:events.batch.enabled)%\""),
      @Facet(name = "BFacets.FALSE_TEXT", value = "\"%lexicon(nCloudDriver:events.batch.disabled)%\"") })
  , // eventBatchDelay
  @NiagaraProperty(
    name = "eventBatchDelay",
    type = "BRelTime",
    defaultValue = "BRelTime.make(30000)")
  , // eventBatchSize
  @NiagaraProperty(
    name = "eventBatchSize",
    type = "int",
    defaultValue = "100",
    facets = { @Facet(name = "BFacets.MIN", value = "2"), @Facet(name = "BFacets.MAX", value = "512") })
  , // sendFailWarnInterval
  @NiagaraProperty(
    name = "sendFailWarnInterval",
    type = "BRelTime",
    defaultValue = "BRelTime.makeHours(1)",
    flags = 5)
  , // lastSentToCloud
  @NiagaraProperty(
    name = "lastSentToCloud",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 257) })
@NiagaraAction(
  name = "sendBatchEvents",
  flags = 4)
public class BCloudEventRecipient
  extends BEventRecipient
{
//region Properties

  //
  // device
  /**
   * The ord of device used for sending events.
   *
   * @see #getDevice
   * @see #setDevice
   */
  public static final Property device = newProperty(0, BOrd.NULL, BFacets.make("targetType", BString.make("baja:Component")));

  /**
   * Get the {@code device} property.
   * The ord of device used for sending events.
   *
   * @see #device
   */
  public BOrd getDevice()
  {
    return (BOrd)get(device);
  }

  /**
   * Set the {@code device} property.
   * The ord of device used for sending events.
   *
   * @see #device
   */
  public void setDevice(BOrd v)
  {
    set(device, v, null);
  }

  public static final Property enableBatchEvents = newProperty(0, false, BFacets.make(
    BFacets.make("trueText", "%lexicon(nCloudDriver:events.batch.enabled)%"),
    BFacets.make("falseText", "%lexicon(nCloudDriver:events.batch.disabled)%")));

  public boolean getEnableBatchEvents()
  {
    return getBoolean(enableBatchEvents);
  }

  public void setEnableBatchEvents(boolean v)
  {
    setBoolean(enableBatchEvents, v, null);
  }

  // eventBatchDelay
  public static final Property eventBatchDelay = newProperty(0, BRelTime.make(30000), null);

  // Delay from the first event of a batch to its scheduled send; the default of 30000 ms is 30
  // seconds.
  public BRelTime getEventBatchDelay()
  {
    return (BRelTime)get(eventBatchDelay);
  }

  public void setEventBatchDelay(BRelTime v)
  {
    set(eventBatchDelay, v, null);
  }

  // eventBatchSize
  public static final Property eventBatchSize = newProperty(0, 100, BFacets.make(BFacets.make("min", 2), BFacets.make(
    "max", 512)));

  // Sets both the pending array length and the count that triggers an immediate send; the facets
  // bound it to between 2 and 512.
  public int getEventBatchSize()
  {
    return getInt(eventBatchSize);
  }

  public void setEventBatchSize(int v)
  {
    setInt(eventBatchSize, v, null);
  }

  // sendFailWarnInterval
  public static final Property sendFailWarnInterval = newProperty(5, BRelTime.makeHours(1), null);

  // Window after a warned send failure during which further failures log only at CONFIG.
  public BRelTime getSendFailWarnInterval()
  {
    return (BRelTime) get(sendFailWarnInterval);
  }

  public void setSendFailWarnInterval(BRelTime v)
  {
    set(sendFailWarnInterval, v, null);
  }

  // lastSentToCloud
  public static final Property lastSentToCloud = newProperty(257, BAbsTime.NULL, null);

  // Set to the time a successful send started, and to the start time when it has never been set.
  public BAbsTime getLastSentToCloud()
  {
    return (BAbsTime) get(lastSentToCloud);
  }

  public void setLastSentToCloud(BAbsTime v)
  {
    set(lastSentToCloud, v, null);
  }

//endregion Properties

//region Actions

  public static final Action sendBatchEvents = newAction(4, null);

  // Invoking the action runs doSendBatchEvents by the Niagara do-method convention; eventReceived
  // schedules this same action after the batch delay.
  public void sendBatchEvents()
  {
    invoke(sendBatchEvents, null, null);
  }
//endregion Actions

//region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCloudEventRecipient.class);
//endregion Type

//region Lifecycle

  @Override
  public void started()
  {
    // Resolves the device and connector before any event arrives.
    setupConnector();

    if (getLastSentToCloud() == BAbsTime.NULL)
      setLastSentToCloud(BAbsTime.now());

    // If sending batched events then construct array
    if (getEnableBatchEvents())
    {
      // The pending array exists only when batching is on at start; otherwise changed() creates it
      // when batching is turned on.
      pendingEvents = new BEvent[getEventBatchSize()];
    }
  }

  @Override
  public void changed(Property p, Context c)
  {
    // Changes made before the component is running are ignored; started() reads the current values
    // instead.
    if (!this.isRunning())
      return;

    // Update connector if device ord changes
    if (p.equals(device))
    {
      // setupConnector fills only an empty reference, so a fresh one is needed for the new ord to
      // be resolved. The connector then follows the new device, or is kept if the new ord yields
      // no device.
      resolvedDevice = new AtomicReference<>();
      setupConnector();
    }

    // Update batch event tracking if the setting changes
    if (enableBatchEvents.equals(p))
    {
      if (getEnableBatchEvents())
      {
        // Enabled, create array
        pendingEvents = new BEvent[getEventBatchSize()];
        // The new array starts empty, so the count is reset to match it.
        pendingEventCount = 0;
      }
      else if (pendingEventCount > 0)
      {
        // Disabled, send out any that are pending
        doSendBatchEvents();
        pendingEvents = null;
      }
    }
    else if (eventBatchSize.equals(p))
    {
      // Batch size changed
      if (pendingEventCount >= getEventBatchSize())
      {
        // Too many events, send what is in the current array
        doSendBatchEvents();
      }

      // Create a new array and copy over current events
      BEvent[] tmpEvents = new BEvent[getEventBatchSize()];
      // The copy and the swap hold the batch lock that eventReceived also holds while adding. For
      // example, with 60 pending, a change from 100 to 80 copies all 60, while a change to 50
      // first flushes the 60 and then copies none.
      eventBatchLock.lock();
      try
      {
        if (pendingEvents != null)
          System.arraycopy(pendingEvents, 0, tmpEvents, 0, pendingEventCount);
        pendingEvents = tmpEvents;
      }
      finally
      {
        eventBatchLock.unlock();
      }

    }
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

//endregion Lifecycle

//region Sending Events

  public void eventReceived(BEvent event)
  {
    // Resolution is retried on every event while either reference is empty, so a device or
    // connector that becomes available later is picked up without a restart.
    if (resolvedDevice.get() == null || connector.get() == null)
    {
      setupConnector();
    }

    // Without a device, any pending batch is discarded and the failure time is recorded. This
    // warning repeats for every such event, unlike the disconnected warning below.
    if (resolvedDevice.get() == null)
    {
      log.warning(String.format("CloudLink Event Recipient %s has no Cloud Device configured",
        getDisplayName(null)));

      clearPendingEvents();
      eventSendFailLogFlag = true;
      lastSendFailTime = BAbsTime.now();
      return;
    }

    // A device in fatal fault drops the event but leaves any pending batch and its scheduled send
    // in place.
    if (resolvedDevice.get().isFatalFault())
    {
      log.severe(lexicon.getText("events.noLicense"));
      return;
    }

    // eventSendFailLogFlag limits this warning to once per outage, and only a successful send
    // clears it. Pending events are discarded, not held until the connector reconnects.
    if (connector.get() == null || !connector.get().isConnected())
    {
      if (!eventSendFailLogFlag)
      {
        log.warning("Cannot send events while the cloud connector is disconnected.");
      }
      clearPendingEvents();
      eventSendFailLogFlag = true;
      lastSendFailTime = BAbsTime.now();
      return;
    }

    // pendingEvents must already exist here; it is created in started() or when batching is turned
    // on.
    if (getEnableBatchEvents())
    {
      // Schedule the delayed batch send if it is not already scheduled
      eventBatchLock.lock();
      try
      {
        // Only the first event after a clear schedules a send, so the delay counts from the oldest
        // pending event; clearPendingEvents cancels and nulls the ticket after each flush.
        if (eventSendTicket == null)
        {
          eventSendTicket = Clock.schedule(this, getEventBatchDelay(), sendBatchEvents, null);
        }

        // Add the event to the list
        pendingEvents[pendingEventCount++] = event;

        // If the limit was reached then send events immediately
        if (pendingEventCount >= getEventBatchSize())
        {
          // doSendBatchEvents releases the batch lock itself, which is why the finally block
          // unlocks only if this thread still holds it. The network send then runs outside the
          // lock.
          doSendBatchEvents();
        }
      }
      finally
      {
        if (eventBatchLock.isHeldByCurrentThread())
          eventBatchLock.unlock();
      }
    }
    else
    {
      sendEvent(event);
    }
  }

  private void setupConnector()
  {
    // compareAndSet keeps an already resolved device, and the reference stays empty if the ord is
    // null or invalid.
    resolvedDevice.compareAndSet(null, getCloudDevice());
    // Without a device the current connector is kept, which may itself be empty.
    connector.set((resolvedDevice.get() != null) ? resolvedDevice.get().resolveConnector() : connector.get());
  }

  // Resolves the ord on each call. A null ord gives null silently, while an ord that cannot be
  // resolved or points at something other than a BCloudDevice logs a warning and gives null.
  public final BCloudDevice getCloudDevice()
  {
    try
    {
      if (getDevice().isNull())
      {
        return null;
      }

      return (BCloudDevice) getDevice().get();
    }
    catch (ClassCastException | UnresolvedException cce)
    {
      log.warning(String.format("Cloud Event Recipient %s has an invalid ord; the ord must point to a Cloud Device.",
        getDisplayName(null)));
    }
    return null;
  }

  /**
   * Remove all pending events from the pendingEvent array
   */
  private void clearPendingEvents()
  {
    // Cancelling the ticket lets the next batched event schedule a fresh delay. Only the used
    // slots are nulled, so a null array with a zero count is handled.
    if (eventSendTicket != null)
    {
      eventSendTicket.cancel();
      eventSendTicket = null;
    }

    for (int lcv = 0; lcv < pendingEventCount; lcv++)
    {
      pendingEvents[lcv] = null;
    }
    pendingEventCount = 0;
  }

  /**
   * Sends event.
   */
  private void sendEvent(BEvent event)
  {
    if ( connector == null)
      setupConnector();
    if (CloudUtilities.canSendMessage(this.getCloudDevice()))
    {
      // Even a single event is put in a list under the device's EVENTS key, so it takes the same
      // shape as a batch.
      CloudEncodeMsg eventMsg = resolvedDevice.get().getFactory().createNewEventRequestMsg();
      Map<String, Object> properties = new HashMap<>();
      ArrayList<EventData> events = new ArrayList<>();
      EventData eventData = new EventData(event, connector.get());
      events.add(eventData);
      properties.put(getCloudDevice().getConstant("EVENTS"), events);
      // Captured before sending, so lastSentToCloud records when a successful send started, not
      // when it was acknowledged.
      BAbsTime lastUpdate = BAbsTime.now();
      CompletableFuture<String> future = connector.get().sendMessage(eventMsg.encode(properties), eventMsg.getProperties(null))
        .whenComplete((resp, err) ->
        {
          if (err != null)
          {
            // A failure within the interval of the last warned failure logs at CONFIG and leaves
            // the time unchanged. With the default one-hour interval, failures 10 and 50 minutes
            // after a warning log quietly and one 70 minutes after it warns again; a success
            // resets the time to null, so the next failure warns.
            if (lastSendFailTime != null &&
              (BAbsTime.now().getMillis() - lastSendFailTime.getMillis()) <= getSendFailWarnInterval().getMillis())
            {
              log.config("Failed to send event message to cloud.");
            }
            else
            {
              lastSendFailTime = BAbsTime.now();
              log.warning("Failed to send event message to cloud.");
            }
          }
          else
          {
            lastSendFailTime = null;
            setLastSentToCloud(lastUpdate);
            log.fine("Event message sent to cloud successfully.");
            eventSendFailLogFlag = false;
          }
        });
      // Only a future that has already failed when sendMessage returns is examined. If its cause
      // reports a full queue, the calling thread sleeps one second before returning, and the event
      // is not resent.
      if (future.isCompletedExceptionally())
      {
        try
        {
          future.get();
        }
        catch (ExecutionException e)
        {
          if ("Queue full, try again later.".equals(e.getCause().getMessage()))
          {
            try
            {
              Thread.sleep(1000L);
            }
            catch (InterruptedException e1)
            {
              Thread.currentThread().interrupt();
            }
          }
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  /**
   * Send currently pending events to the cloud.
   */
  public void doSendBatchEvents()
  {
    if (resolvedDevice == null || connector == null)
      setupConnector();
    // When the connector is missing or disconnected, the whole batch is discarded and not kept for
    // later.
    if (connector == null || connector.get() == null || !connector.get().isConnected())
    {
      log.warning(lexicon.getText("events.noConnection"));
      clearPendingEvents();
      return;
    }

    BEvent[] events;

    // The lock is taken only when the caller does not already hold it, as when eventReceived calls
    // this. The finally block releases it either way.
    if (!eventBatchLock.isHeldByCurrentThread())
      eventBatchLock.lock();

    try
    {
      // Pending events are copied to an array of exactly the pending count, and the shared array
      // is cleared before the send, so new events can accumulate while it runs.
      events = new BEvent[pendingEventCount];
      System.arraycopy(pendingEvents, 0, events, 0, pendingEventCount);
      clearPendingEvents();
    }
    finally
    {
      eventBatchLock.unlock();
    }

    CloudEncodeMsg eventsMsg = resolvedDevice.get().getFactory().createNewEventRequestMsg();
    Map<String, Object> properties = new HashMap<>();
    ArrayList<EventData> eventDatas = Arrays.stream(events).map(event -> new EventData(event, connector.get())).
      collect(Collectors.toCollection(ArrayList::new));

    properties.put(getCloudDevice().getConstant("EVENTS"), eventDatas);
    BAbsTime lastUpdate = BAbsTime.now();

    // The failure logging and success bookkeeping match sendEvent; a success also logs how many
    // events the batch held.
    CompletableFuture<String> future = connector.get().sendMessage(eventsMsg.encode(properties), eventsMsg.getProperties(null))
      .whenComplete((resp, err) ->
      {
        if (err != null)
        {
          if (lastSendFailTime != null &&
            (BAbsTime.now().getMillis() - lastSendFailTime.getMillis()) <= getSendFailWarnInterval().getMillis())
          {
            log.config("Failed to send event message to cloud.");
          }
          else
          {
            lastSendFailTime = BAbsTime.now();
            log.warning("Failed to send event message to cloud.");
          }
        }
        else
        {
          lastSendFailTime = null;
          setLastSentToCloud(lastUpdate);
          log.fine(() -> String.format("Event message sent to cloud successfully; event count=%s", eventDatas.size()));
          eventSendFailLogFlag = false;
        }
      });
    // As in sendEvent, a full-queue rejection makes the caller sleep one second, and the batch,
    // already cleared, is not resent.
    if (future.isCompletedExceptionally())
    {
      try
      {
        future.get();
      }
      catch (ExecutionException e)
      {
        if ("Queue full, try again later.".equals(e.getCause().getMessage()))
        {
          try
          {
            Thread.sleep(1000L);
          }
          catch (InterruptedException e1)
          {
            Thread.currentThread().interrupt();
          }
        }
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }
  }

//endregion Sending Events

//region Fields

  /**
   * Connector of the resolved cloud device. Needs to be volatile as this field may be written from many different
   * threads.
   */
  private volatile AtomicReference<BICloudConnector> connector = new AtomicReference<>();

  // changed() replaces the whole reference when the ord changes, and the volatile field lets other
  // threads see the new holder.
  private volatile AtomicReference<BCloudDevice> resolvedDevice = new AtomicReference<>();

  /**
   * Number of pending events to send to the cloud
   */
  private int pendingEventCount;

  /**
   * Array of pending events
   */
  private BEvent[] pendingEvents;

  /**
   * Keep track of the last time an event failed to get sent; If enough time has elapsed between failures log at levels
   * above FINE.
   */
  private BAbsTime lastSendFailTime;

  /**
   * Tracks when events should be sent to the cloud
   */
  private Clock.Ticket eventSendTicket;

  /**
   * Suppresses repeated disconnect warnings until an event message is sent successfully.
   */
  private boolean eventSendFailLogFlag;

  // Static, so one lock guards the pending-event bookkeeping of every recipient instance. Because
  // it is a ReentrantLock, isHeldByCurrentThread can tell whether a caller already holds it.
  private static final ReentrantLock eventBatchLock = new ReentrantLock();

  private static final BIcon icon = BIcon.make(
    BIcon.make("module://event/icons/eventService.png"),
    BIcon.make("module://event/icons/eventBadge.png"));

  private static final Logger log = Logger.getLogger("ncloud.event");
  private static final Lexicon lexicon = Lexicon.make("nCloudDriver");

//endregion Fields
}
