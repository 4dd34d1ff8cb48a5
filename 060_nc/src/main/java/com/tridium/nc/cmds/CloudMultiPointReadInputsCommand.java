/*
 * Answers a cloud request for the write inputs held on many points: for each requested point ID it
 * lists every BCloudWriteInfo child with its source, priority level, value and expiration. Access
 * is checked for the whole network first and then for each point. Results are cut into segments of
 * BATCH_SIZE points. Each full segment except the last is sent at once through the device's
 * command sender, tagged with sequenceNum and segmentTotal, and the final segment is left in the
 * caller's response map.
 */
package com.tridium.nc.cmds;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.sys.Context;

public class CloudMultiPointReadInputsCommand implements ICloudSystemCommand
{
  /**
   * Names the command, registers it with the commands extension and caches that extension's
   * device, whose constants give every key and response code below.
   */
  public CloudMultiPointReadInputsCommand(BCloudCommandsDeviceExt exts)
  {
    setCommandName("CloudMultiPointReadInputsCommand");
    register(exts);

    // cache the device
    device = ((BCloudDevice)exts.getDevice());
  }

  @Override
  public void setCommandName(String str) { commandName = str; }

  @Override
  public String getCommandName() { return commandName; }

  @Override
  public void runCommand(JSONObject commandProperties, Map<String, Object> responseProperties, Context cx)
  {
    // The caller must have put the correlation ID in the response map; it tags log lines and every
    // intermediate segment.
    String messageId = (String)responseProperties.get(device.getConstant("CORRELATIONID"));
    log.fine(() -> String.format("%s executing %s", commandName, messageId));

    String commandID = JSONUtil.getString(commandProperties, device.getConstant("COMMANDID"));

    // With network-wide reads disallowed, only a forbidden code, error message and command ID are
    // returned, before the payload is parsed.
    if (!device.getNiagaraCloudNetwork().getPointReadAllowed())
    {
      log.warning(() -> String.format("Attempted to read MultiPoint inputs: access not allowed %s", messageId));
      responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_ERR_CODE_FORBIDDEN"));
      responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("ERR_ACCESS_NOT_ALLOWED"));
      responseProperties.put(device.getConstant("COMMANDID"), commandID);
      return;
    }

    Map<String, Object> respProperties;
    // get full payload
    JSONObject payload = new JSONObject(JSONUtil.getString(commandProperties, device.getConstant("COMMAND_PAYLOAD")));

    // extract JSON Array
    JSONArray points = payload.getJSONArray(device.getConstant("POINTIDS"));
    int msgTotal;

    // Ceiling division of the point count: 1025 points give 1 + 1 = 2 messages. A request of 1024
    // or fewer is answered wholly in the caller's map; larger ones begin in a fresh map that needs
    // its own correlation ID.
    if (points.length() <= BATCH_SIZE)
    {
      // use the default response map
      respProperties = responseProperties;

      // default message total
      msgTotal = 1;
    }
    else
    {
      // calc msg total and create response map
      msgTotal = (points.length() / BATCH_SIZE) + (points.length() % BATCH_SIZE == 0 ? 0 : 1);
      respProperties = new HashMap<>();
      // set messageId
      respProperties.put(device.getConstant("CORRELATIONID"), messageId);
    }

    respProperties.put(device.getConstant("COMMANDID"), commandID);
    JSONObject pointResults = new JSONObject();

    for (int lcv = 0; lcv < points.length(); lcv++)
    {
      String pointString = JSONUtil.getString(points, lcv);
      BControlPoint pxPoint = CloudUtilities.getPoint(pointString);
      // A point that is not found is reported the same way as one this context may not read.
      if ((pxPoint != null) && CloudUtilities.isPointReadAllowed(device.getNiagaraCloudNetwork(), pxPoint, cx))
      {
        // Each BCloudWriteInfo child becomes one input entry; a point with no such children
        // reports an empty array.
        BCloudWriteInfo[] commandBlocks = pxPoint.getChildren(BCloudWriteInfo.class);
        JSONArray inputs = new JSONArray();
        for (BCloudWriteInfo commandBlock : commandBlocks)
        {
          JSONObject jObj = new JSONObject();
          jObj.put(device.getConstant("SOURCE"), commandBlock.getSource());
          // The level comes from CloudPointReadInputsCommand.getLevel, given the point's cloud
          // proxy and this block, so single-point and multi-point reads report it the same way.
          jObj.put(device.getConstant("PRIORITY"), CloudPointReadInputsCommand.getLevel(CloudUtilities.cloudProxy(pxPoint), commandBlock));
          // Objects.toString turns a null value string into the text "null", so the entry always
          // holds a string.
          jObj.put(device.getConstant("VALUE"), Objects.toString(commandBlock.getValue().valueToString(cx)));
          jObj.put(device.getConstant("EXPIRATION"), commandBlock.getExpiration().encodeToString());
          inputs.put(jObj);
        }
        pointResults.put(pointString, inputs);
      }
      else
      {
        log.warning(() -> String.format("Attempted to read MultiPoint inputs: access not allowed: %s %s", pointString, messageId));
        // A denied or missing point maps to an object with only SOURCE set rather than to an
        // array, so readers must handle both shapes.
        pointResults.put(pointString, new JSONObject().put(device.getConstant("SOURCE"), device.getConstant("ERR_ACCESS_NOT_ALLOWED")));
      }

      // True at indices 1023, 2047, and so on; an exact multiple of 1024 keeps its last full
      // segment for the final response instead of sending it here.
      boolean maxBatchSize = ((lcv % BATCH_SIZE) == (BATCH_SIZE - 1));
      boolean exactMultiple = ((points.length() % BATCH_SIZE) == 0);

      // max of 1024 points per message HOWEVER, don't send if we're on the last point and it is a multiple of max (the final response carries it)
      if (maxBatchSize && !(exactMultiple && lcv == points.length() - 1))
      {
        // push the count and max responses
        respProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
        respProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));
        // send down the seq and total
        respProperties.put("sequenceNum", (lcv/BATCH_SIZE));
        respProperties.put("segmentTotal", msgTotal);
        respProperties.put("PointInputs", pointResults);

        // send intermediary response
        device.getCommands().sendResponse(respProperties, commandID, commandName);
        pointResults = new JSONObject();

        // If the points left, counting this one, fit in one segment, later results go to the
        // caller's map; otherwise to a new map with the correlation ID.
        if ((points.length() - lcv) <= BATCH_SIZE)
          // use the default response map
          respProperties = responseProperties;
        else
        {
          respProperties = new HashMap<>();
          // meta data
          respProperties.put(device.getConstant("CORRELATIONID"), messageId);
        }
        respProperties.put(device.getConstant("COMMANDID"), commandID);
      }
    }

    // push the count and max responses
    responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
    // The final segment always lands in the caller's map as sequence msgTotal - 1; an empty ID
    // array gives sequence 0 of 1 with an empty PointInputs object.
    responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));
    // send down the seq and total
    responseProperties.put("sequenceNum", msgTotal - 1);
    responseProperties.put("segmentTotal", msgTotal);
    responseProperties.put("PointInputs", pointResults);
    log.fine(() -> String.format("%s complete %s", commandName, messageId));
  }

  // private attributes
  private String commandName;
  private final BCloudDevice device;
  private static final Logger log = Logger.getLogger("ncloud.command");
  /**
   * Maximum point entries per message; segment count and sequence numbers are derived from it.
   */
  private static final int BATCH_SIZE = 1024;
}
