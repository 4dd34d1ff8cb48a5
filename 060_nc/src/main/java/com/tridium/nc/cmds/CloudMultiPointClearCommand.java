package com.tridium.nc.cmds;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.point.BCloudPointDeviceExt;
import com.tridium.nc.point.ClearPointException;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.security.PermissionException;
import javax.baja.sys.Context;

public final class CloudMultiPointClearCommand implements ICloudSystemCommand
{
  public CloudMultiPointClearCommand(BCloudCommandsDeviceExt exts)
  {
    setCommandName("CloudMultiPointClearCommand");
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
    String messageId = (String) responseProperties.get(device.getConstant("CORRELATIONID"));
    String commandID = JSONUtil.getString(commandProperties, device.getConstant("COMMANDID"));
    log.fine(() -> String.format("%s executing %s", commandName, messageId));

    // The network-wide write switch is checked before the payload is parsed, so a forbidden
    // request returns without touching any point and sends a single response.
    if (!device.getNiagaraCloudNetwork().getPointWriteAllowed())
    {
      log.warning(() -> String.format("Attempted to clear Point cloud value: access not allowed %s", messageId));
      responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_ERR_CODE_FORBIDDEN"));
      responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("ERR_ACCESS_NOT_ALLOWED"));
      responseProperties.put(device.getConstant("COMMANDID"), commandID);
      return;
    }

    // get full payload
    JSONObject payload = new JSONObject(JSONUtil.getString(commandProperties, device.getConstant("COMMAND_PAYLOAD")));

    // check for new version of point clears first; if not found, fall back to the old version
    JSONArray pointClears = payload.optJSONArray(device.getConstant("POINTCLEARS"));

    // check for old version of point clears
    if (pointClears == null)
    {
      // transform point IDs to new clear JSON Object -- with priority of 0
      pointClears = new JSONArray();
      // Older payloads carry only point IDs; each becomes a clear entry at priority 0 so the loop
      // below handles both formats alike.
      JSONArray pointIds = payload.getJSONArray(device.getConstant("POINTIDS"));
      for (int i = 0; i < pointIds.length(); i++)
      {
        pointClears.put(new JSONObject().put(device.getConstant("POINTID"), pointIds.get(i)).
                        put(device.getConstant("PRIORITY"), 0));
      }
    }

    Map<String, Object> respProperties;
    int msgTotal;
    // Up to BATCH_SIZE results fit in the caller's response map. Larger requests are split, e.g.
    // 2500 points gives 2500/1024 = 2 plus 1 for the remainder, so 3 segments.
    if (pointClears.length() <= BATCH_SIZE)
    {
      // use the default response map
      respProperties = responseProperties;
      msgTotal = 1;
    }
    else
    {
      // calc msg total and create response map
      msgTotal = (pointClears.length() / BATCH_SIZE) + (pointClears.length() % BATCH_SIZE == 0 ? 0 : 1);
      // A separate map is used for early segments so the caller's map is kept for the last
      // segment, which the caller sends after return.
      respProperties = new HashMap<>();
      respProperties.put(device.getConstant("CORRELATIONID"), messageId);
    }

    respProperties.put(device.getConstant("COMMANDID"), commandID);
    JSONObject pointResults = new JSONObject();

    // max of 1024 points per message - NOTE: this could definitely be improved
    for (int lcv = 0; lcv < pointClears.length(); lcv++)
    {
      JSONObject pointClear = pointClears.getJSONObject(lcv);
      String pointID = JSONUtil.getString(pointClear, device.getConstant("POINTID"));
      int priority = pointClear.getInt(device.getConstant("PRIORITY"));

      String status;
      BControlPoint point = CloudUtilities.getPoint(pointID);

      // An unknown point ID and a point not writable in this context both report access not
      // allowed, so the caller cannot tell the two apart.
      if ((point != null) && (CloudUtilities.isPointWriteAllowed(device.getNiagaraCloudNetwork(), point, cx)))
      {
        try
        {
          BCloudPointDeviceExt.clearPoint(point, priority);
          status = "Success";
        }
        catch (PermissionException ignored)
        {
          status = device.getConstant("ERR_ACCESS_NOT_ALLOWED");
          log.warning(()->String.format("Attempted to clear Point cloud value: access not allowed: %s %s", pointID, messageId));
        }
        catch (ClearPointException ignored)
        {
          // A failed clear is reported per point and processing continues; the whole command still
          // returns OK.
          status = String.format("Error: Failed to clear the point value at %s priority", priority);
          log.warning(()->String.format("Attempt to force clear on pointId %s failed; messageId %s", pointID, messageId));
        }
      }
      else
      {
        status = device.getConstant("ERR_ACCESS_NOT_ALLOWED");
        log.warning(()->String.format("Attempted to clear Point cloud value: access not allowed: %s %s", pointID, messageId));
      }

      // Results are keyed by point ID, so a duplicate ID in one segment overwrites the earlier
      // result.
      pointResults.put(pointID, status);

      // True on the last index of each full batch, e.g. lcv 1023, 2047.
      boolean maxBatchSize = ((lcv % BATCH_SIZE) == (BATCH_SIZE - 1));
      boolean exactMultiple = ((pointClears.length() % BATCH_SIZE) == 0);

      // max of 1024 points per message HOWEVER, don't send if we're on the last point and it is a multiple of max (the final response carries it)
      if (maxBatchSize && !(exactMultiple && lcv == pointClears.length() - 1))
      {
        // push the count and max responses
        respProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
        respProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));
        // send down the seq and total
        respProperties.put("sequenceNum", (lcv/BATCH_SIZE));
        respProperties.put("segmentTotal", msgTotal);
        respProperties.put("PointClearDetails", pointResults);

        // send intermediary response
        device.getCommands().sendResponse(respProperties, commandID, commandName);
        // Each segment carries only its own results, so the collector is replaced after sending.
        pointResults = new JSONObject();

        // From here at most BATCH_SIZE points remain, so the next segment is the last and must go
        // into the caller's map.
        if ((pointClears.length() - lcv) <= BATCH_SIZE)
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
    responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));
    // send down the seq and total
    responseProperties.put("sequenceNum", msgTotal - 1);
    responseProperties.put("segmentTotal", msgTotal);
    responseProperties.put("PointClearDetails", pointResults);
    log.fine(() -> String.format("%s complete %s", commandName, messageId));
  }

  // private attributes
  private String commandName;
  private final BCloudDevice device;
  private static final Logger log = Logger.getLogger("ncloud.command");
  private static final int BATCH_SIZE = 1024;
}
