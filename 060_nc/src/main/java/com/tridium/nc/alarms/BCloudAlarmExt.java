/*
 * Handles alarm acknowledgement requests that arrive over the cloud connector for the parent
 * BCloudDevice. registerForCommands asks the connector to deliver ALARM_ACK commands. Each decoded
 * request then reaches onMessage, which reads the alarm, caller and name fields and passes them to
 * acknowledgeAlarm. That method looks up the record, checks the context user's permission, stamps
 * the caller identity into the alarm data and acknowledges it. sendResult then replies, correlated
 * by the incoming message id. The parent device is the only state these methods share.
 */
package com.tridium.nc.alarms;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.driver.util.DrUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudMessageCallback;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudMessage;
import com.tridium.nc.devices.sentience.SentienceRegisterCmdRequestV1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.driver.alarm.BAlarmDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;

/**
 * BCloudAlarmExt allows a Sentience entity to acknowledge alarms on a cloud connector device.
 */
@NiagaraType
public final class BCloudAlarmExt extends BAlarmDeviceExt implements CloudMessageCallback
{
  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BCloudAlarmExt.class);

  // *********************************************************************
  // Subscription callback methods
  // *********************************************************************

  public void registerForCommands()
  {
    // Only the ALARM_ACK command type is registered. The send is asynchronous, so a failed reply
    // is logged from the completion callback. Exceptions thrown while building or sending the
    // request are caught here and never reach the caller.
    try
    {
      CloudEncodeMsg registerCmdReq = getCloudConnectorDevice().getFactory().createRegisterCmdRequestMsg(
        Collections.singletonList(SentienceRegisterCmdRequestV1.RegisterCommandTypes.ALARM_ACK));
      getCloudConnectorDevice().resolveConnector().sendMessage(registerCmdReq.encode(null), registerCmdReq.getProperties(null)).whenComplete((resp, err) ->
      {
        if (err != null)
        {
          log.warning("Failed to register alarm ack command");
        }
        else
        {
          log.fine("Alarm ack command registered successfully");
        }
      });
    }
    catch( Exception err )
    {
      log.log(Level.WARNING, "Error attempting to register CloudAlarmExt for commands.", err);
    }
  }

  // *********************************************************************
  // CloudMessageCallback methods
  // *********************************************************************

  /**
   * Multiple requests can be in flight simultaneously therefore the logs include
   * the message ID.
   */
  @Override
  public void onMessage(String messageId, CloudMessage decodedMessage, Context cx)
  {
    // The cast below requires the decoded message to be a CloudDecodeMsg. The data keys are
    // resolved through the device's constants, and each value is cast to String.
    BCloudDevice device = getCloudConnectorDevice();
    CloudDecodeMsg ackRequest = (CloudDecodeMsg) decodedMessage;

    String alarmId = (String) ackRequest.getData(device.getConstant("ALARMID"));
    BString appId = BString.make((String) ackRequest.getData(device.getConstant("CALLINGID")));
    BString appName = BString.make((String) ackRequest.getData(device.getConstant("ALARMACKNAME")));

    // A response is sent for every request, success or failure, so the cloud side always gets an
    // answer for its message id.
    AckHelper result = acknowledgeAlarm(alarmId, appId, appName, messageId, cx);
    sendResult(messageId, alarmId, result.getStatus(), result.getMessage());

    log.info(() -> String.format("Sentience alarm ack request %s with message %s %s",
      result.getStatus() ? "Successful" : "failed", result.getMessage(), messageId));
  }

  @Override
  public boolean enabled()
  {
    // Always reports enabled, so requests are never rejected at this level.
    return true;
  }

  @Override
  public CloudEncodeMsg getResponse()
  {
    BCloudDevice device = (BCloudDevice) getDevice();
    return device.getFactory().createAlarmAckResponseMsg();
  }

  @Override
  public Map<String, Object> getResponseParams(String messageId, CloudDecodeMsg decodedMessage, int code, String message)
  {
    // These parameters always report IsSuccessful as false, together with the supplied message
    // text.
    Map<String, Object> properties = new HashMap<>();
    properties.put("IsSuccessful", false);
    properties.put("Message", message);
    return properties;
  }


  public void doRouteAlarm(BAlarmRecord alarm) throws Exception
  {
    // Intentionally empty: no per-alarm action is taken when routing.
  }

  public BBoolean doAckAlarm(BAlarmRecord alarm) throws Exception
  {
    return null;
  }

  // Returns the cloud device this extension belongs to
  public BCloudDevice getCloudConnectorDevice()
  {
    return (BCloudDevice) DrUtil.getParent(this, BCloudDevice.TYPE);
  }

  @Override
  public boolean isParentLegal(BComponent p)
  {
    // Allowing only BCloudDevice parents is what the casts to BCloudDevice elsewhere in this class
    // rely on.
    return p instanceof BCloudDevice;
  }

  /**
   * Each failure path returns an AckHelper with status false instead of throwing. For example,
   * alarmId "abc" fails BUuid.make and returns "The alarm with id abc has invalid format" without
   * opening the alarm database.
   */
  public AckHelper acknowledgeAlarm(String alarmId, BString appId, BString appName, String messageId, Context cx)
  {
    BCloudAlarmAcknowledger acknowledger = new BCloudAlarmAcknowledger();
    //do not auto-acknowledge alarms from the same source -
    // we don't want to acknowledge alarms list as a side-effect of acknowledging a single alarm.
    acknowledger.setAckAlarmsFromSameSource(false);

    BUuid uuid = null;
    try
    {
      uuid = BUuid.make(alarmId);
    }
    catch (Exception e)
    {
      log.warning(() -> String.format("Unable to ack alarm, invalid alarm id format %s %s", alarmId, messageId));
      return new AckHelper(false, "The alarm with id " + alarmId + " has invalid format");
    }

    BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    // The acknowledging user comes from the request context, so cx must carry a user for the
    // permission check and the ack.
    BUser user = cx.getUser();

    // The try-with-resources block closes the connection on every exit. Any exception from lookup,
    // update or ack becomes a failure result that includes the exception message.
    try (AlarmDbConnection conn = alarmService.getAlarmDb().getDbConnection(null))
    {
      BAlarmRecord rec = conn.getRecord(uuid);

      if (rec == null)
      {
        log.info(() -> String.format("Unable to ack alarm, Could not find alarm with id %s, message id %s", alarmId, messageId));
        return new AckHelper(false, "Could not find alarm with id " + alarmId);
      }

      if (!hasAlarmAckPermissions(alarmService, rec, user))
      {
        log.warning(() -> String.format("Failure to acknowledge alarm with ID %s due to insufficient permission " +
          "for user %s, message id %s", alarmId, user.getUsername(), messageId));
        return new AckHelper(false, String.format("Insufficient permission " +
          "to acknowledge alarm with ID %s", alarmId));
      }

      // An already acknowledged record is left untouched. No failure is counted for it, so the
      // method still returns "Acknowledged alarm with id ...".
      if (!rec.isAcknowledged())
      {
        // newCopy(true) makes the record NOT read only
        rec = (BAlarmRecord)rec.newCopy( true );

        //embed the acknowledging application identifier and name in the alarm data facets
        BFacets ackFacets = BFacets.make( ackAppId, appId, ackAppName, appName);
        // The existing alarm data is combined with the two caller facets, stored under the
        // CloudAcknowledgerAppID and CloudAcknowledgerName keys.
        rec.setAlarmData( BFacets.make( rec.getAlarmData(), ackFacets) );
        conn.update(rec);
        // The acknowledgement runs only after the facet-stamped copy has been written through the
        // same connection, and it records the user's name as the ack user.
        acknowledger.handleAlarm(uuid, user.getName());
      }
    }
    catch (Exception e)
    {
      log.log(Level.WARNING, String.format("Failure to acknowledge alarm (%s) %s %s", alarmId, e, messageId));
      return new AckHelper(false, String.format("Unable to ack alarm with ID %s, %s", alarmId, e.getMessage()));
    }

    // Success is judged only by the acknowledger's failure counter. Zero failures yields
    // "Acknowledged alarm with id X"; otherwise the text is "Unable to acknowledge alarm with id
    // X".
    boolean success = acknowledger.getTotalAlarmAckedFailures() == 0;
    return new AckHelper(success, (success ? "Acknowledged" : "Unable to acknowledge") + " alarm with id " + alarmId);

  }

  private void sendResult(String messageId, String alarmId, boolean success, String message)
  {
    BCloudDevice cloudConnectorDevice = getCloudConnectorDevice();
    // When canSendMessage is false, nothing is sent and nothing is logged. The body carries
    // IsSuccessful and Message, and the message properties carry AlarmId plus CorrelationId, which
    // is set to the request's messageId.
    BICloudConnector connector = cloudConnectorDevice.resolveConnector();
    //a message corresponding to the transaction is returned denoting whether or not the requested alarm ack succeeded
    if (CloudUtilities.canSendMessage(cloudConnectorDevice))
    {
      CloudEncodeMsg ackResponse = cloudConnectorDevice.getFactory().createAlarmAckResponseMsg();
      Map<String, Object> properties = new HashMap<>();
      properties.put("IsSuccessful", success);
      properties.put("Message", message);
      Map<String, Object> ackProperties = new HashMap<>();
      ackProperties.put("AlarmId", alarmId);
      ackProperties.put("CorrelationId", messageId);

      CompletableFuture<String> future = connector.sendMessage(ackResponse.encode(properties), ackResponse.getProperties(ackProperties))
        .whenComplete((resp, err) ->
        {
          if( err != null )
          {
            log.warning(() -> String.format("failed to respond for acknowledged alarm %s, %s", err.getMessage(), messageId));
          }
          else
          {
            log.fine(() -> "Response sent for Acknowledged alarm " + messageId);
          }
        });
      // This block runs only if the future had already failed by the time sendMessage returned. If
      // the cause's message is exactly "Queue full, try again later.", the calling thread pauses
      // for one second. The response is not resent here.
      if (future.isCompletedExceptionally())
      {
        try
        {
          future.get();
        }
        catch (ExecutionException e)
        {
          if( "Queue full, try again later.".equals(e.getCause().getMessage()) )
          {
            try
            {
              Thread.sleep(1000);    //wait for 1 second
            }
            catch (InterruptedException ignored)
            {
              // The interrupt flag is restored so callers further up can still see the
              // interruption.
              Thread.currentThread().interrupt();
            }
          }
        }
        catch (InterruptedException ignore)
        {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  public boolean hasAlarmAckPermissions(BAlarmService alarmService, BAlarmRecord alarmRec, BUser user)
  {
    // The alarm class is found by the name stored on the record. Either operator-write or
    // admin-write permission on that class is enough to acknowledge.
    BAlarmClass alarmClass = alarmService.lookupAlarmClass( alarmRec.getAlarmClass() );
    BPermissions permissions = user.getPermissionsFor( alarmClass );
    return permissions.hasOperatorWrite() || permissions.hasAdminWrite();
  }


  /**
   * Carries the outcome of acknowledgeAlarm. onMessage unboxes the Boolean status, and every
   * construction in this class passes a literal true or false, or the computed success flag.
   */
  public class AckHelper
  {
    private Boolean status;
    private String message;

    AckHelper(Boolean status, String message)
    {
      this.status = status;
      this.message = message;
    }

    public Boolean getStatus()
    {
      return status;
    }

    public String getMessage() {return message;}
  }

  /**
   * These two key names are the facet keys under which acknowledgeAlarm stores the caller's
   * application id and name in the alarm data.
   */
  private final static Logger log = Logger.getLogger("ncloud.alarm");
  private final static String ackAppId = "CloudAcknowledgerAppID";
  private final static String ackAppName = "CloudAcknowledgerName";
}
