/*
 * Handles a cloud command that acknowledges an alarm. The constructor calls register(parent) and
 * caches the parent extension's device. runCommand then reads ids and a nested JSON payload from
 * the command, asks the device's alarm extension to acknowledge the alarm, and copies the result
 * into the response map. Every key name is looked up through device constants rather than
 * hard-coded. The exception is the three result keys AlarmId, IsSuccessful and Message, which are
 * written as literals.
 */
package com.tridium.nc.cmds;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.alarms.BCloudAlarmExt;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.sys.BString;
import javax.baja.sys.Context;

public final class AlarmAckCommand implements ICloudSystemCommand
{
    public AlarmAckCommand(BCloudCommandsDeviceExt parent)
    {
        setCommandName("AlarmAckCommand");
        register(parent);

        // The cast assumes the parent extension's device is a BCloudDevice; runCommand depends on
        // this cached device for every constant and for the alarm extension.
        device = (BCloudDevice) parent.getDevice();
    }

    public void setCommandName(String cmdName)
    {
        commandName = cmdName;
    }

    public String getCommandName()
    {
        return commandName;
    }

    @Override
    public void runCommand(JSONObject commandProperties, Map<String, Object> responseProperties, Context cx)
    {
        // The correlation id must already be in responseProperties; it is used here only for
        // logging and as the message id passed to acknowledgeAlarm.
        String messageId =(String) responseProperties.get(device.getConstant("CORRELATIONID"));
        log.fine(() -> String.format("%s executing %s", commandName, messageId));

        BCloudAlarmExt alarmExt = device.getAlarms();

        String commandID = JSONUtil.getString(commandProperties, device.getConstant("COMMANDID"));
        responseProperties.put(device.getConstant("COMMANDID"), commandID);

        // The payload arrives as a JSON string inside the command object and is parsed separately.
        // The alarm id and ack name come from it, while the command id and calling id come from
        // the outer command.
        JSONObject payload = new JSONObject(JSONUtil.getString(commandProperties, device.getConstant("COMMAND_PAYLOAD")));
        String alarmId = JSONUtil.getString(payload, device.getConstant("ALARMID"));
        BString appId = BString.make(JSONUtil.getString(commandProperties, device.getConstant("CALLINGID")));
        BString appName = BString.make(JSONUtil.getString(payload, device.getConstant("ALARMACKNAME")));

        BCloudAlarmExt.AckHelper result = alarmExt.acknowledgeAlarm(alarmId, appId, appName, messageId, cx);

        responseProperties.put("AlarmId", alarmId);
        responseProperties.put("IsSuccessful", result.getStatus());
        responseProperties.put("Message", result.getMessage());
        // The response code is always OK, even when the acknowledge fails; the actual outcome is
        // reported through IsSuccessful and Message.
        responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
        responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));
        log.fine(() -> String.format("%s complete %s", commandName, messageId));
    }

    private static final Logger log = Logger.getLogger("ncloud.command");
    private String commandName;
    private BCloudDevice device;
}
