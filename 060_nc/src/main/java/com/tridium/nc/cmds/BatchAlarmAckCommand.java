package com.tridium.nc.cmds;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.alarms.BCloudAlarmExt;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.sys.BString;
import javax.baja.sys.Context;

/**
 * Cloud command used to respond to a request to acknowledge alarms.
 */
public final class BatchAlarmAckCommand implements ICloudSystemCommand
{
  /**
   * Constructor.
   */
  public BatchAlarmAckCommand(BCloudCommandsDeviceExt exts)
  {
    //Set the command name
    setCommandName("BatchAlarmAckCommand");

    //Register this command holder with the extensions container
    register(exts);

    //Cache the device for future use
    device = ((BCloudDevice)exts.getDevice());
  }

  @Override
  public void setCommandName(String str) { this.commandName = str; }

  @Override
  public String getCommandName() { return commandName; }

  /**
   * Run the command.
   */
  @Override
  public void runCommand(JSONObject commandProperties, Map<String, Object> responseProps, Context cx)
  {
    // The correlation ID is read from the response map, so the caller must have set it before this
    // runs; it is used only for logging and passed on to each acknowledgement.
    String messageId = (String)responseProps.get(device.getConstant("CORRELATIONID"));
    log.fine(() -> String.format("%s executing %s", commandName, messageId));

    //Get the Alarm extension
    BCloudAlarmExt ext = device.getAlarms();
    // The command ID is echoed back on the response so the caller can match it to the request.
    String commandID = JSONUtil.getString(commandProperties, device.getConstant("COMMANDID"));
    responseProps.put(device.getConstant("COMMANDID"), commandID);

    //Get the JSON Object that contains the ack request
    JSONObject payload = new JSONObject(JSONUtil.getString(commandProperties, device.getConstant("COMMAND_PAYLOAD")));

    //Get the array of alarm IDs
    JSONArray alarmIds = payload.getJSONArray(device.getConstant("ALARMS"));

    //Get the calling ID and Name
    BString appId = BString.make(JSONUtil.getString(commandProperties,device.getConstant("CALLINGID")));
    // The acknowledging name comes from the inner payload, while the calling ID comes from the
    // outer command properties.
    BString appName = BString.make(JSONUtil.getString(payload,device.getConstant("ALARMACKNAME")));

    //Set up the JSONObject to hold the ack results
    JSONObject ackResults = new JSONObject();

    //Loop over the Alarm IDs
    for(int i=0; i < alarmIds.length(); i++) {
      //Get the current alarm ID
      String alarmId = JSONUtil.getString(alarmIds, i);

      //Ack the alarm
      BCloudAlarmExt.AckHelper result = ext.acknowledgeAlarm(alarmId, appId, appName, messageId, cx);

      //Add the results to the JSONObject to be returned
      ackResults.put(alarmId, new JSONObject().put("IsSuccessful", result.getStatus()).put("Message", result.getMessage()));
    }

    //Set the Alarm results payload
    responseProps.put(device.getConstant("ALARMS"), ackResults);

    //Set the response codes -- all codes are OK as long as there are no exceptions, so this is hard-coded to CMD_RESP_CODE_OK
    //Per-alarm results are reported in the ALARMS payload.
    responseProps.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
    // The overall code is OK even when individual acknowledgements fail; callers must inspect each
    // alarm entry for IsSuccessful and Message. An empty alarm array yields an empty results
    // object and still reports OK.
    responseProps.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));

    // Reached only if no parse or lookup step threw; any exception leaves the response without a
    // response code.
    log.fine(() -> String.format("%s complete %s", commandName, messageId));
  }

  ////////////////////////////////////////////////////////////////
  // PRIVATE ATTRIBUTES
  ////////////////////////////////////////////////////////////////
  private String commandName;
  /**
   * Taken from the extension container at construction and reused for every run.
   */
  private BCloudDevice device;
  private static final Logger log = Logger.getLogger("ncloud.command");
}
