/*
 * Acknowledges alarms in the station alarm database from a JSON object holding a user name and an
 * array of alarm UUID strings. routeValue parses the message and hands the array to ackAlarms,
 * which opens one database connection and calls ackUuid for each UUID in order. ackUuid checks the
 * service user's adminWrite permission on the alarm's class, then marks the record ack-pending and
 * routes it through the alarm service. Outcomes are fired on the inherited result topic, and
 * failures are raised as RoutingFailedException. The alarm service reference is looked up lazily
 * and cached in a field these methods share.
 */
package com.norderio.jsonToolkit.inbound.handler;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.tridium.json.JSONUtil;
import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;
import com.norderio.jsonToolkit.outbound.schema.alarm.property.BIJsonAlarmDataResolver;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaSecurity;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * Handles one or more alarm Ack's based on supplied alarm UUID's.
 */
@SuppressWarnings("DanglingJavadoc")
@NiagaraType
@NiagaraProperty
(
    name = "ackSource",
    type = "BString",
    defaultValue = "BString.make(\"alarmUuidAck\")"
)
public class BAlarmUuidAckHandler extends BJsonHandler
{

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BAlarmUuidAckHandler.class);

    /**
     *  Slot for the <code>ackSource</code> property.
     *
     *  @see com.norderio.jsonToolkit.inbound.handler.BAlarmUuidAckHandler#getAckSource
     *  @see com.norderio.jsonToolkit.inbound.handler.BAlarmUuidAckHandler#setAckSource
     */
    public static final Property ackSource = newProperty(0, BString.make("alarmUuidAck"), null);

    /**
     * Get the <code>ackSource</code> property.
     * @return{@link Property ackSource}
     */
    public String getAckSource() { return getString(ackSource); }

    /**
     * Set the <code>ackSource</code> property.
     * @return{@link Property ackSource}
     */
    public void setAckSource(String v) { setString(ackSource, v, null); }

    // Called from the base class process step after lastInput is stored; a normal return there
    // sets the "Routed" result. Input that is not a JSON object only logs a warning here, so it
    // still counts as routed.
    @Override
    public void routeValue(BString alarmAckInput, Context cx)
    throws RoutingFailedException
    {
        if(!isRunning()) return;
        
        JSONTokener tokener = new JSONTokener(alarmAckInput.toString());
        // nextValue reads only the first JSON value; any text after it is not examined.
        Object candidateJson = tokener.nextValue();
        if (candidateJson instanceof JSONObject)
        {
            JSONObject ob = (JSONObject) candidateJson;
            String ackUserName = JSONUtil.getString(ob, "user");
            // For example, a message with "user" set to "" records the ack under AlarmUuidAckUser.
            if (ackUserName == null || ackUserName.isEmpty()) ackUserName = FALLBACK_USERNAME;
            JSONArray alarms = ob.getJSONArray("alarms");
            
            // An empty alarms array throws through fail, unlike non-object input, which only
            // warns.
            if (alarms.length() < 1)
            {
                fail("No alarms to ack in " + alarmAckInput + " for " + ackUserName, null);
            }
            else
            {
                ackAlarms(ackUserName, alarms);
            }
        }
        else
        {
            log.warning(
                    "Expected outer object eg: " + EXAMPLE_INPUT + ", not: "
                            + alarmAckInput);
        }
    }

    /**
     * Throws RoutingFailedException if something like JSON syntax, Alarm uuid
     *  error or Alarm db error.  Does *not* throw for the case where an alarm is
     *  already ack'd, only for the case where we can't connect to the DB or
     *  do the ack via an AlarmRecord
     */
    private void ackAlarms(String ackUserName, JSONArray uuidArray)
    throws RoutingFailedException
    {
        // Guard only; routeValue already rejects empty arrays before calling this.
        if(uuidArray.length() <= 0) return;
        
        // With no alarm service this logs and returns normally, so nothing is acked and no failure
        // is raised. This call also fills the alarmService field that ackUuid later uses directly.
        if (getAlarmService() == null)
        {
            log.warning("Could not find alarm service to ack alarms for alarms " + uuidArray);
            return;
        }

        
        // The connection is opened with a null context and closed by try-with-resources, even when
        // an ackUuid call throws partway through the array.
        try (AlarmDbConnection conn = getAlarmService().getAlarmDb().getDbConnection(null))
        {
            for (int i = 0; i < uuidArray.length(); i++)
            {
                if(log.isLoggable(Level.FINE))
                {
                    log.fine("Attempting Ack On: " + JSONUtil.getString(uuidArray, i));
                }
                // A RoutingFailedException from any element ends the loop. UUIDs after the failing
                // one are not attempted, while those before it stay acked.
                ackUuid(conn, ackUserName, JSONUtil.getString(uuidArray, i));
            }
        }
    }

    /**
     * @throws RoutingFailedException if uuid does not represent alarmRecord,
     *  user lacks "adminWrite" on the alarm class, or AlarmRecord.ack fails
     *  (IO exception).
     */
    private void ackUuid(AlarmDbConnection conn, String ackUserName, String uuid)
    throws RoutingFailedException
    {
        // Null or empty entries are skipped without any result message.
        if (uuid == null || uuid.isEmpty()) return;
            
        try
        {
            BUuid u = BUuid.make(uuid);
            BAlarmRecord record = conn.getRecord(u);
            if (record == null)
            {
                fail("Could not find alarm with uuid " + uuid, null);
                return;
            }
            else
            {
                // do we have ack perms?
                checkAlarmClassPermissions(record);

                // An already acknowledged record yields only a result message, not a failure, so
                // resending the same message does not fault the component.
                if (!record.isAcknowledged())
                {
                    record.setAckState(BAckState.ackPending);
                    // The facet value is this component's ackSource property ("alarmUuidAck" by
                    // default), so each handler's configured source is stored on the alarm.
                    record.addAlarmFacet("ackSource", (BIDataValue) get(ackSource.getName()));
                    record.setUser(ackUserName);
                    // Uses the field directly; it is non-null here because ackAlarms called
                    // getAlarmService() and returned early when it was null.
                    alarmService.ackAlarm(record);

                    // route saves AlarmRecords to AlarmDb
                    getAlarmService().routeAlarm(record);
                    result("Ack-ed alarm " + record, null);
                    return;
                }
                else
                {
                    result("Already ack-ed in alarmDb " + record, null);
                    return;
                }
            }
        }
        catch (IOException ioe)
        {
            fail("Could not connect to alarmDb", ioe);
            return;
        }
        catch (PermissionException pe)
        {
            fail(String.format(
                "Rejected ack for alarm %s based on lack of permissions for service user", uuid),
                pe);
            return;
        }
        catch (BajaRuntimeException be)
        {
            // The message includes the exception text, but no stack trace is logged for this case.
            fail("Could not create BUuid from " + uuid + ' ' + be.getMessage(), null);
            return;
        }
        catch(RoutingFailedException e)
        {
            // Rethrown unchanged so the exception fail() raises for a missing record is not caught
            // by the generic handler below and reported again under another message.
            throw e;
        }
        catch (Exception e)
        {
            fail("Could not create BUuid from " + uuid, e);
            return;
        }
    }

    /**
     * Post message to alarm ack-failure topic and log error.
     * @param reason
     * @param e Will be logged if != null
     * @throws RoutingFailedException
     */
    private void fail(String reason, Exception e) throws RoutingFailedException
    {
        // Fires and logs the reason before throwing; the thrown exception carries only the reason,
        // not the input payload.
        result(reason, e);
        throw new RoutingFailedException(reason);
    }

    /**
     * Get alarmService, which may be needed for saving ack'ed records to the alarmDb.
     */
    private BAlarmService getAlarmService()
    {
        // A null lookup result is not cached, so the next call looks the service up again.
        if (alarmService == null)
        {
            alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
        }
        return this.alarmService;
    }

    /**
     * @param record
     * @throws PermissionException
     */
    private void checkAlarmClassPermissions(BAlarmRecord record)
    {
        Context serviceContext = JsonSchemaSecurity.createServiceContext();
        // Without a service context no ack is allowed; ackUuid catches this PermissionException
        // and turns it into a routing failure.
        if(serviceContext == null) throw new PermissionException("Service user required for remote alarm ack");
        
        BAlarmClass alarmClass = getAlarmService().lookupAlarmClass(record.getAlarmClass());
        // A record whose alarm class name does not resolve is checked against the default alarm
        // class.
        if (alarmClass == null)
        {
            alarmClass = getAlarmService().getDefaultAlarmClass();
        }
        // The permission check applies to the service user, not to the user named in the message,
        // who is only recorded on the alarm.
        serviceContext.getUser().check(alarmClass,
                BPermissions.adminWrite);
    }

    @Override
    public BIcon getIcon()
    {
        return BIcon.make("module://icons/x16/alarm/alarmAck.png");
    }

    /**
     * Service reference
     */
    private BAlarmService alarmService;

    private static final Logger log = BIJsonAlarmDataResolver.log;
    private static final String FALLBACK_USERNAME = "AlarmUuidAckUser";
    // Used only in the warning logged for input that is not a JSON object.
    private static final String EXAMPLE_INPUT = "{user: \"alex\",alarms: [ \"5cf9c8b2-1542-42ba-a1fd-5f753c777bc0\"]}";
}
