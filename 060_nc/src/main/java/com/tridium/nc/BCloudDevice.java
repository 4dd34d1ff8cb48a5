/*
 * Links a station to a cloud connector component named by the connector ord, and routes the
 * cloud's messages to this device's point, alarm, history and command extensions. started fills a
 * name-keyed callback map and resolves the connector. resolveConnector caches the connector,
 * registers this device as its connect and message callback, and sends registration, system info
 * and a ping once messages can be sent. onConnect repeats that setup and replays alarm records
 * that recipients have not yet sent. onMessage authenticates each request before it queues the
 * request for the command executor. Three flags record which setup steps are done so that later
 * calls can skip them, and changed, onStopped and removeCallbacks clear them.
 */
package com.tridium.nc;

import com.tridium.authn.BAuthenticationService;
import com.tridium.bql.projection.BProjectionTable;
import com.tridium.cloud.client.BICloudConnector;
import com.tridium.cloud.client.ConnectCallback;
import com.tridium.cloud.client.MessageCallback;
import com.tridium.json.JSONObject;
import com.tridium.nc.alarms.BCloudAlarmExt;
import com.tridium.nc.alarms.BCloudAlarmRecipient;
import com.tridium.nc.cmds.BCloudCommandsDeviceExt;
import com.tridium.nc.cmds.MessageCallbackHandler;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudMessage;
import com.tridium.nc.devices.CloudProtocolFactory;
import com.tridium.nc.devices.sentience.events.config.DeviceConfig;
import com.tridium.nc.history.BCloudHistoryDeviceExt;
import com.tridium.nc.point.BCloudPointDeviceExt;
import com.tridium.nc.point.BCloudProxyExt;
import com.tridium.nc.point.BCloudTuningPolicy;
import com.tridium.nc.security.BCloudAuthenticationScheme;
import com.tridium.nc.security.BCloudCallbackHandler;
import com.tridium.nc.security.CloudSession;
import com.tridium.ndriver.BNDevice;
import com.tridium.session.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.authn.BAuthenticationScheme;
import javax.baja.bql.BqlQuery;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationException;
import javax.baja.security.PermissionException;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;

/**
 * An implementation of the IoT cloud service Device.
 */
@NiagaraType
@NiagaraProperties({
  // The connector ord is resolved in resolveConnector, and it must point to a BICloudConnector;
  // any other component type leads to a ClassCastException that is reported through configFail.
  @NiagaraProperty(
    name = "connector",
    type = "BOrd",
    defaultValue = "BOrd.NULL",
    facets = @Facet(
      name = "BFacets.TARGET_TYPE",
      value = "BString.make(\"baja:Component\")"
    )
  ),
  @NiagaraProperty(
    name = "points",
    type = "BCloudPointDeviceExt",
    defaultValue = "new BCloudPointDeviceExt()"
  ),
  @NiagaraProperty(
      name = "alarms",
      type = "BCloudAlarmExt",
      defaultValue = "new BCloudAlarmExt()"
  ),
  @NiagaraProperty(
      name = "histories",
      type = "BCloudHistoryDeviceExt",
      defaultValue = "new BCloudHistoryDeviceExt()"
  ),
  @NiagaraProperty(
      name = "commands",
      type = "BCloudCommandsDeviceExt",
      defaultValue = "new BCloudCommandsDeviceExt()"
  )
})
@NiagaraAction(
  name = "ping",
  override = true,
  flags = 20
)
public class BCloudDevice extends BNDevice implements ConnectCallback, MessageCallback {

  /**
   * Slot for the {@code connector} property.
   * <p>
   * The BOrd connector to the IoT cloud service.
   *
   * @see #getConnector
   * @see #setConnector
   */
  public static final Property connector = newProperty(0, BOrd.NULL, BFacets.make("targetType", BString.make("baja:Component")));

  /**
   * Get the {@code connector} property.
   *
   * @see #connector
   */
  public BOrd getConnector() { return (BOrd) get(connector); }

  /**
   * Set the {@code connector} property.
   *
   * @see #connector
   */
  public void setConnector(BOrd v) {
    set(connector, v, null);
  }

  /**
   * Slot for the {@code points} property.
   *
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new BCloudPointDeviceExt(), null);

  /**
   * Get the {@code points} property.
   *
   * @see #points
   */
  public BCloudPointDeviceExt getPoints() { return (BCloudPointDeviceExt) get(points); }

  /**
   * Set the {@code points} property.
   *
   * @see #points
   */
  public void setPoints(BCloudPointDeviceExt v) {
    set(points, v, null);
  }

  /**
   * Slot for the {@code alarms} property.
   *
   * @see #getAlarms
   * @see #setAlarms
   */
  public static final Property alarms = newProperty(0, new BCloudAlarmExt(), null);

  /**
   * Get the {@code alarms} property.
   *
   * @see #alarms
   */
  public BCloudAlarmExt getAlarms() { return (BCloudAlarmExt) get(alarms); }

  /**
   * Set the {@code alarms} property.
   *
   * @see #alarms
   */
  public void setAlarms(BCloudAlarmExt v) {
    set(alarms, v, null);
  }

  /**
   * Slot for the {@code histories} property.
   *
   * @see #getHistories
   * @see #setHistories
   */
  public static final Property histories = newProperty(0, new BCloudHistoryDeviceExt(), null);

  /**
   * Get the {@code histories} property.
   *
   * @see #histories
   */
  public BCloudHistoryDeviceExt getHistories() { return (BCloudHistoryDeviceExt) get(histories); }

  /**
   * Set the {@code histories} property.
   *
   * @see #histories
   */
  public void setHistories(BCloudHistoryDeviceExt v) {
    set(histories, v, null);
  }

  /**
   * Slot for the {@code commands} property.
   *
   * @see #getCommands
   * @see #setCommands
   */
  public static final Property commands = newProperty(0, new BCloudCommandsDeviceExt(), null);

  /**
   * Get the {@code commands} property.
   *
   * @see #commands
   */
  public BCloudCommandsDeviceExt getCommands() { return (BCloudCommandsDeviceExt) get(commands); }

  /**
   * Set the {@code commands} property.
   *
   * @see #commands
   */
  public void setCommands(BCloudCommandsDeviceExt v) {
    set(commands, v, null);
  }

  /**
   * Slot for the {@code ping} action.
   */
  public static final Action ping = newAction(20, null);


  @Override
  public Type getType() { return TYPE; }

  /**
   * The static {@link Type} instance for BCloudDevice.
   */
  public static final Type TYPE = Sys.loadType(BCloudDevice.class);


  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  /**
   * Default Constructor
   */
  public BCloudDevice() {
  }

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////

  /**
   * At started, map the message callbacks and resolve connector.
   *
   * @throws Exception if there are any during the method
   * @see BNDevice#started()
   */
  @Override
  public void started() throws Exception {
    super.started();

    // Each request name maps to the child extension that handles it. resetFactory later turns this
    // name map into the command-keyed cloudMsgCallbacks map that onMessage reads. The map belongs
    // to this device, so each BCloudDevice routes names to its own extensions.
    cloudMsgCallbackMapping.put("CloudAlarmAckRequest", getAlarms());
    // The points extension supplies separate callbacks for single and multi-point reads and
    // writes, so each request name has its own handler.
    cloudMsgCallbackMapping.put("CloudPointReadRequest", getPoints().getReadCallback());
    cloudMsgCallbackMapping.put("CloudMultiPointReadRequest", getPoints().getMultiReadCallback());
    cloudMsgCallbackMapping.put("CloudPointWriteRequest", getPoints().getWriteCallback());
    cloudMsgCallbackMapping.put("CloudMultiPointWriteRequest", getPoints().getMultiWriteCallback());
    cloudMsgCallbackMapping.put("CloudLastHistoryResponse", getHistories().getLastHistoryCallback());
    cloudMsgCallbackMapping.put("CloudCommandsResponse", getCommands().getCommandCallback());

    // Resolving the connector last means the name map is already filled when this device is added
    // to the connector as its message callback.
    resolveConnector();
  }

  @Override
  public void descendantsStarted() throws Exception {
    super.descendantsStarted();

    // Registers only if the station is already at steady state, as when a device is added at
    // runtime. During station boot the atSteadyState callback does this instead.
    if (Sys.atSteadyState())
      registerCommands();
  }

  @Override
  public void atSteadyState() throws Exception {
    super.atSteadyState();

    // registerCommands checks canSendMessage itself and may do nothing here. When it does nothing,
    // the flag stays false, so onConnect or resolveConnector tries again later.
    registerCommands();
  }

  @Override
  public void changed(Property prop, Context context) {
    // Property changes made while the device is not running, such as those while a saved station
    // loads, start no connector work.
    if (!isRunning()) {
      return;
    }

    // Callbacks are removed before the cache is cleared, so the removal acts on the old cached
    // connector that holds them. Clearing the cache and the registration flag then makes the next
    // resolveConnector resolve the new ord and register commands again.
    if (prop.equals(connector)) {
      removeCallbacks();
      cloudConnector = null;
      commandRegistrationMessagesSent = false;
      if (!CloudUtilities.canSendMessage(this))
        configFail(lexicon.getText("niagaraCloudService.configFail"));
    }
    // When device is re-enabled, reset the history backfill start time
    else if (prop.equals(enabled) && getEnabled()) {
      // Resetting the backfill start time here lets history backfill begin from the moment the
      // device is re-enabled.
      getHistories().setBackfillStartTime();
    }
  }

  @Override
  public void stopped() throws Exception {
    // Detaching first stops the connector from calling back into a device that is shutting down.
    removeCallbacks();
    super.stopped();
  }

  @Override
  public boolean isParentLegal(BComponent parent) {
    // Rejects every candidate parent, so this check never accepts this type as a child.
    return false;
  }

  @Override
  public Type getNetworkType() { return BNiagaraCloudNetwork.TYPE; }

  /**
   * Perform ping action
   *
   * @throws Exception in case it cannot ping
   */
  public void doPing() throws Exception {
    BNiagaraCloudNetwork net = getNiagaraCloudNetwork();

    // Resolves the connector first, so that a configured but not yet resolved connector gets its
    // callbacks and setup before the ping.
    resolveConnector();
    log.fine(() -> String.format("BCloudDevice.doPing(): net:%s, dev:%s, conn:%s",
      net != null ? (net.isDisabled() ? "disabled" : "enabled") : "null",
      isDisabled() ? "disabled" : "enabled",
      connector));

    // A disabled device or network, or a missing network, is reported as a config fault rather
    // than a ping fault.
    if (isDisabled() || (getNiagaraCloudNetwork() == null) || getNiagaraCloudNetwork().isDisabled()) {
      log.severe(lexicon.getText("connector.notConnectedOrNull"));
      configFail(lexicon.getText("connector.notConnectedOrNull"));
      return;
    }

    // The connector's ping does the real check. When no connector resolved, the device is marked
    // ping-failed instead.
    if (cloudConnector != null) {
      cloudConnector.ping();
    } else {
      log.severe(lexicon.getText("connector.notConnectedOrNull"));
      pingFail(lexicon.getText("connector.notConnectedOrNull"));
    }
  }

  @Override
  public void pingOk() {
    // Passes the call to the base pingOk only while the status is down, so repeated successful
    // pings do nothing while the device is already up.
    if (getStatus().isDown())
      super.pingOk();
  }

  ////////////////////////////////////////////////////////////////
  // Operational
  ////////////////////////////////////////////////////////////////

  @Override
  public void onConnect() {
    // Runs only for a live connection. It marks the config ok and pings, registers commands if not
    // yet done, and sends system info. It then replays alarms once per connection.
    if (cloudConnector != null && cloudConnector.isConnected()) {
      this.configOk();
      ping();

      if (!commandRegistrationMessagesSent)
        registerCommands();

      sendSystemInfo();

      // The lock guards only the test-and-set of the replay flag. It is released before
      // handleAlarms runs, so the alarm queries never run while the lock is held.
      iothubCallbackFlagLock.lock();
      if (!iothubCallbackFlag) {
        iothubCallbackFlag = true;
        iothubCallbackFlagLock.unlock();
        handleAlarms();
      } else
        iothubCallbackFlagLock.unlock();
    } else {
      log.warning("Entered onConnect but connector is not connected or null");
      // A connect event without a connected connector clears the flag, so the next real connect
      // replays alarms.
      iothubCallbackFlag = false;
    }

    // Runs in both branches, so every connect event resets the history backfill start time.
    getHistories().setBackfillStartTime();
  }

  // Collects each cloud alarm recipient under the alarm service and the names of the alarm classes
  // linked into it as sources. For each such class, it queries the alarm database for records
  // updated after the recipient's last send time and passes them to the recipient. For example, a
  // recipient linked from class hvac gets every hvac record whose lastUpdate is later than its
  // getLastSentToCloud value.
  private void handleAlarms() {
    almLog.fine("Handling pending alarms....");
    BAbsTime startTime = BAbsTime.now();

    BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    try {
      // Only direct children of the alarm service of type BCloudAlarmRecipient are checked.
      BCloudAlarmRecipient[] cloudAlarmRecipients = alarmService.getChildren(BCloudAlarmRecipient.class);
      Map<BCloudAlarmRecipient, List<String>> alarmClassMap = new HashMap<>();
      almLog.finest("Building alarm class list from cloud alarm recipients");
      for (BCloudAlarmRecipient cloudAlarmRecipient : cloudAlarmRecipients) {
        almLog.finest(() -> String.format("recipient:%s", cloudAlarmRecipient.getName()));
        List<String> alarmClassList = new ArrayList<>();
        for (BLink link : cloudAlarmRecipient.getLinks()) {
          // Only links whose source is a BAlarmClass count. Their component names become the class
          // names used in the query.
          if (link.getSourceComponent() instanceof BAlarmClass) {
            almLog.finest(() -> String.format("Adding alarm class '%s' to the list", link.getSourceComponent().getName()));
            alarmClassList.add(link.getSourceComponent().getName());
          }
        }
        alarmClassMap.put(cloudAlarmRecipient, alarmClassList);
      }

      for (Map.Entry<BCloudAlarmRecipient, List<String>> bCloudAlarmRecipientListEntry : alarmClassMap.entrySet()) {
        almLog.finest(() -> String.format("Checking recipient %s", bCloudAlarmRecipientListEntry.getKey()));
        BAbsTime lastSentToCloud = bCloudAlarmRecipientListEntry.getKey().getLastSentToCloud();
        for (String alarmClassName : bCloudAlarmRecipientListEntry.getValue()) {
          almLog.finest(() -> String.format("Check alarm class %s", alarmClassName));
          BqlQuery bqlQuery = buildQuery(alarmClassName, bCloudAlarmRecipientListEntry.getKey().getLastSentToCloud());
          BOrd bqlOrd = BOrd.make("alarm:|" + bqlQuery);
          almLog.fine(() -> String.format("Checking for unsent alarm records for alarm class '%s' through recipient '%s', using bql ord %s", alarmClassName, bCloudAlarmRecipientListEntry.getKey(), bqlOrd));
          BProjectionTable<BAlarmRecord> table = (BProjectionTable<BAlarmRecord>) bqlOrd.get();
          int unsentCount = 0;
          int sentCount = 0;
          try (TableCursor<BAlarmRecord> cursor = table.cursor()) {
            while (cursor.next()) {
              unsentCount++;
              // Each record is copied before it is handed over, so the recipient gets its own
              // instance rather than the one the cursor holds.
              BAlarmRecord record = (BAlarmRecord) cursor.get().newCopy();
              // unsentCount counts every row the query returns. sentCount counts only rows whose
              // class name is in this recipient's list, and only those rows go to the recipient.
              if (bCloudAlarmRecipientListEntry.getValue().contains(record.getAlarmClass())) {
                sentCount++;
                bCloudAlarmRecipientListEntry.getKey().handleAlarm(record);
                almLog.finest(() -> String.format("Alarm %s (ts %s) sent to cloud alarm recipient for delivery", record.getUuid(), record.getTimestamp().encodeToString()));
              }
            }
          }
          if (almLog.isLoggable(Level.FINE)) {
            almLog.fine(String.format("Alarms with unsent updates found:%s; Alarms sent to cloud: %s", unsentCount, sentCount));
          }
        }
        almLog.finest(() -> String.format("Finished checking alarm classes for %s", bCloudAlarmRecipientListEntry.getKey()));
      }
      almLog.finest("Finished checking for unsent alarms");
    } catch (Exception e) {
      almLog.log(Level.SEVERE, "Not able to send alarms on connect", e);
      // Any failure clears the flag, so the next onConnect tries the whole replay again.
      iothubCallbackFlag = false; // flag to try again
    }
  }

  // For class hvac, the result reads: select * where alarmClass.name = "hvac" and lastUpdate >
  // AbsTime followed by the encoded time in single quotes.
  private static BqlQuery buildQuery(String alarmClassName, BAbsTime lastSentToCloud) {
    // The class name and timestamp are spliced into the BQL text. The class name is wrapped in
    // double quotes.
    return BqlQuery.make("select * where alarmClass.name = \"" + alarmClassName + "\" and lastUpdate > AbsTime '" + lastSentToCloud.encodeToString() + '\'');
  }

  @Override
  public void onDisconnect() {
    // Clearing the flag makes the next onConnect replay unsent alarms again.
    iothubCallbackFlag = false;
  }

  @Override
  public void onStopped() {
    // The connector has stopped, so the callbacks, the cached connector and the registration flag
    // are all dropped. The next resolveConnector then starts setup again from scratch.
    removeCallbacks();
    commandRegistrationMessagesSent = false;
    cloudConnector = null;
  }

  private void sendSystemInfo() {
    CloudEncodeMsg systemInfoMsg = getFactory().createSystemInfoMsg();
    Map<String, Object> properties = new HashMap<>();
    // An empty property map is encoded. The send is asynchronous, and its outcome is only logged,
    // so a failed send does not change the device status.
    cloudConnector.sendMessage(systemInfoMsg.encode(properties), systemInfoMsg.getProperties(null))
                  .whenComplete((resp, err) -> {
                    if (err != null) {
                      log.info("Failed to send System Info Message to cloud.");
                    } else {
                      log.fine("Sent System Info to cloud.");
                    }
                  });
  }

  @Override
  public void onMessage(String messageId, byte[] payload, Map<String,String> props){
    // The factory decodes the raw payload. A null result means the message is ignored without any
    // reply.
    CloudMessage msg = getFactory().decodeMessage(messageId, payload, props);
    if (msg != null) {
      cmdLog.finer(() -> String.format("CloudDevice onMessage at %d received message id %s", BAbsTime.now().getMillis(), messageId));
      // cloudMsgCallbacks is keyed by command, as filled by resetFactory. A command with no entry,
      // or with a null entry, is dropped without an error reply.
      CloudMessageCallback callback = cloudMsgCallbacks.get(msg.getCommand());
      if (callback != null) {
        CloudSession session = new CloudSession();
        try {
          BAuthenticationService service = (BAuthenticationService) Sys.getService(BAuthenticationService.TYPE);
          BAuthenticationScheme[] schemes = service.getAuthenticationSchemes().getChildren(BCloudAuthenticationScheme.class);
          // When several cloud authentication schemes exist, the first child is used.
          BAuthenticationScheme scheme = (schemes.length > 0) ? schemes[0] : null;

          if (scheme == null) {
            throw new AuthenticationException("Missing cloud authentication scheme");
          }

          BCloudCallbackHandler callbackHandler = (BCloudCallbackHandler) scheme.getAgentOn(BCloudCallbackHandler.class);

          if (callbackHandler == null) {
            throw new AuthenticationException("Missing authentication handler");
          }

          // The handler receives the decoded message, the connector id and the message id, so it
          // can authenticate the request itself. resolveConnector resolves the connector here if
          // it is not yet cached.
          callbackHandler.init((CloudDecodeMsg) msg, resolveConnector().getId(), messageId);
          SessionManager.addSession(session);

          // A failed authentication surfaces as an AuthenticationException, which is answered with
          // the unauthorized error.
          BUser user = service.authenticate(session, null, callbackHandler, scheme);

          // These checks come after authentication, so a disabled network or device is answered
          // with an unavailable error rather than an unauthorized one.
          if (getNiagaraCloudNetwork().isDisabled()) {
            throw new PermissionException("Niagara Cloud Network is disabled.");
          }
          if (isDisabled()) {
            throw new PermissionException("Cloud Device is disabled.");
          }

          MessageCallbackHandler handler = new MessageCallbackHandler(messageId, msg, callback, user);

          // The command runs later on the command executor, together with the authenticated user.
          // onMessage returns without waiting for it.
          getCommands().getCommandExecutor().enqueue(handler);
        } catch (PermissionException e) {
          sendError(callback, msg, messageId, getNumericConstant("CMD_ERR_CODE_UNAVAILABLE"), getConstant("ERR_UNAVAILABLE"));
          cmdLog.warning(() -> String.format("Error executing command: %s %s", e, messageId));
        } catch (AuthenticationException e) {
          sendError(callback, msg, messageId, getNumericConstant("CMD_ERR_CODE_UNAUTHORIZED"), getConstant("ERR_UNAUTHORIZED"));
          cmdLog.warning(() -> String.format("Error authenticating cloud user: %s %s", e, messageId));
        } finally {
          // The session is invalidated on every path, including after a successful enqueue, so the
          // queued handler works from the captured user rather than from the session.
          session.invalidate();
        }
      }
      cmdLog.finer("CloudDevice onMessage exiting, message id " + messageId);
    }
  }

  private void sendError(CloudMessageCallback callback, CloudMessage msg, String messageId, int errCode, String errMsg) {
    // The callback builds the error body for its own message kind from the error code and text.
    Map<String,Object> response = callback.getResponseParams(messageId, (CloudDecodeMsg)msg, errCode, errMsg);

    Map<String,Object> responseProps = new HashMap<>();
    // The correlation id property carries the request's message id, so the error reply can be
    // matched to its request.
    responseProps.put(getConstant("CORRELATIONID"), messageId);

    CloudEncodeMsg errResponse = callback.getResponse();

    // The callback's response encoder is used, so the error has the same message shape as a normal
    // reply. The send is asynchronous and only logged.
    cloudConnector.sendMessage(errResponse.encode(response), errResponse.getProperties(responseProps))
            .whenComplete((resp, err) -> {
              if (err != null) {
                cmdLog.warning("failed to send cloud command error message with message ID "+messageId);
              } else {
                cmdLog.fine("Cloud command error message sent successfully, message ID "+messageId);
              }
            });
  }

  public void tuningChanged(BCloudTuningPolicy policy, Context cx) {
    // Each point under the points extension is cast to a BCloudProxyExt before the tuning change
    // is passed on.
    BControlPoint[] points = getPoints().getPoints();
    for(BControlPoint point : points) {
      ((BCloudProxyExt)point.getProxyExt()).tuningChanged(policy, cx);
    }
  }

  private void registerCommands() {
    // Commands are registered only when canSendMessage allows it. The flag is set only after all
    // three extensions have registered, in order: alarms, points, then commands.
    if (CloudUtilities.canSendMessage(this)) {
      getAlarms().registerForCommands();
      getPoints().registerForCommands();
      getCommands().registerForCommands();
      commandRegistrationMessagesSent = true;
    }
  }

  // Callbacks can only be added when a connector is cached and the device is running. The flag
  // makes a second call a no-op instead of registering twice.
  private void addCallbacks() {
    if (cloudConnector != null && isRunning()) {
      if (!callbacksRegisteredFlag) {
        //Setting the callbackFlag to true indicates that the callback is added
        callbacksRegisteredFlag = true;

        cloudConnector.addConnectCallback(this);
        cloudConnector.addMessageCallback(this);
      } else {
        log.config("addCallbacks called when callback added flag is already set.");
      }
    } else {
      log.warning("Not able to add connectCallback and messageCallback because connector was null or isRunning was false");
    }
  }

  private void removeCallbacks() {
    BICloudConnector connector = resolveConnector();
    // The flag is cleared even when no connector resolves, so the next resolveConnector adds the
    // callbacks again.
    callbacksRegisteredFlag = false;

    if (connector != null) {
      connector.removeConnectCallback(this);
      connector.removeMessageCallback(this);
    } else {
      log.warning("Not able to remove connectCallback and messageCallback because connector was null");
    }
  }

  //resetFactory: Populates cloudMsgCallbacks by mapping each message type of the
  // factory (getFactory().getCloudMessageMapping()) to the callback registered
  // under its name in cloudMsgCallbackMapping.
  protected void resetFactory() {
    // The factory maps message names to command keys. For example, if it maps
    // CloudPointReadRequest to read, then key read gets the points read callback. A name that is
    // missing from cloudMsgCallbackMapping stores null under its key.
    Map<String, String> msgMapping = getFactory().getCloudMessageMapping();
    for (Map.Entry<String, String> entry : msgMapping.entrySet()){
      CloudMessageCallback callback = cloudMsgCallbackMapping.get(entry.getKey());
      cloudMsgCallbacks.put(entry.getValue(), callback);
    }
  }

  public CloudProtocolFactory getFactory(){
    return null;
  }

  ////////////////////////////////////////////////////////////////
  // Helpers
  ////////////////////////////////////////////////////////////////

  public BICloudConnector resolveConnector() {
    // Does work only when no connector is cached, the device is running and the ord is not null.
    // Otherwise it returns the cached value, which may be null. After resolving, it adds callbacks
    // if they are not present. When messages can be sent, it also registers commands, sends system
    // info, sets config ok and pings. An unresolvable ord or a component of the wrong type is
    // reported through configFail and leaves the cache null.
    try {
      if (cloudConnector == null) {
        BOrd ord = getConnector();
        if (isRunning() && !ord.isNull()) {
          cloudConnector = (BICloudConnector) ord.get(this);

          if (!callbacksRegisteredFlag) {
            addCallbacks();
          }
          if (CloudUtilities.canSendMessage(this)) {
            if (!commandRegistrationMessagesSent) {
              registerCommands();
            }
            sendSystemInfo();
            configOk();
            ping();
          }
        }
      }
    } catch (UnresolvedException e) {
      log.severe(String.format(lexicon.getText("cloudDevice.cannotResolve"), getName()));
      configFail(String.format(lexicon.getText("cloudDevice.cannotResolve"), getName()));
    } catch (ClassCastException cce) {
      log.severe(String.format(lexicon.getText("cloudDevice.invalidComponent"), getName()));
      configFail(String.format(lexicon.getText("cloudDevice.invalidComponent"), getName()));
    }

    return cloudConnector;
  }

  private static JSONObject buildBodyData(String id) {
    // The device config combines the given id with the host name, the baja module name and
    // version, and the station name, and it is returned as JSON.
    DeviceConfig deviceConfig = new DeviceConfig(id, Sys.getHostName(),
      Sys.getBajaModule().getModuleName(), Sys.getBajaVersion().toString(), Sys.getStation().getStationName());

    return deviceConfig.toJSONObject();
  }

  public final BNiagaraCloudNetwork getNiagaraCloudNetwork() {
    // Casts whatever getNetwork returns, so the device is expected to sit under a
    // BNiagaraCloudNetwork.
    return (BNiagaraCloudNetwork) getNetwork();
  }

  public String getConstant( String name ) {
    // Properties.getProperty returns null for a name that is not present.
    return defaultConstLookup.getProperty(name);
  }

  private static final Properties defaultConstLookup = new Properties();

  public int getNumericConstant( String name ) {
    return defaultNumConstLookup.get(name);
  }

  private static final Map<String,Integer> defaultNumConstLookup = Collections.emptyMap();

  /**
   * Spy
   *
   * @param out SpyWriter to output spy data to
   * @throws Exception if there are any
   */
  @Override
  public void spy(SpyWriter out) throws Exception {
    // Shows whether callbacks are attached and whether commands are registered, ahead of the base
    // device's spy output.
    out.startProps("Cloud Device");
    out.prop("callbacksRegistered", callbacksRegisteredFlag);
    out.prop("commandsRegistered", commandRegistrationMessagesSent);
    out.endProps();

    super.spy(out);
  }

  // Keyed by request name and filled in started. resetFactory reads it to build the command-keyed
  // map. The synchronized wrapper makes each single get and put atomic, but not iteration.
  protected final Map<String, CloudMessageCallback> cloudMsgCallbackMapping = Collections.synchronizedMap(new HashMap<>());
  // Keyed by command and filled by resetFactory. onMessage reads it to pick a handler.
  protected final Map<String,CloudMessageCallback> cloudMsgCallbacks = Collections.synchronizedMap(new HashMap<>());
  // Null until resolveConnector succeeds. changed clears it when the connector ord changes, and
  // onStopped clears it when the connector stops.
  protected BICloudConnector cloudConnector;

  protected static final Logger log = Logger.getLogger("ncloud");
  protected static final Logger almLog = Logger.getLogger("ncloud.alarm");
  protected static final Logger cmdLog = Logger.getLogger("ncloud.command");
  protected Lexicon lexicon = Lexicon.make("nCloudDriver");
  private final Clock.Ticket alarmSendTicket = null;

  // Set only by registerCommands after all three extensions register. changed and onStopped clear
  // it.
  private boolean commandRegistrationMessagesSent;
  // True once alarms have been replayed for the current connection. onDisconnect clears it, as do
  // a failed replay and a connect event without a connected connector.
  private boolean iothubCallbackFlag;
  // True while this device is registered as the connector's connect and message callback, and
  // cleared by removeCallbacks.
  private boolean callbacksRegisteredFlag;
  // Static, so every BCloudDevice instance shares this one lock for its replay flag check.
  private static final ReentrantLock iothubCallbackFlagLock = new ReentrantLock();
}
