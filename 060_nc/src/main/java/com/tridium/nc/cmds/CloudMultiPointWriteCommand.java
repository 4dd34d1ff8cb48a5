/*
 * Writes values to a list of points named in a command payload and reports a status per point,
 * splitting large lists into numbered response segments. The constructor registers the instance
 * with the commands extension and keeps that extension's device, whose constants supply the JSON
 * and response keys. runCommand first checks the network-wide write permission. It then walks the
 * point array, checks each point's own write permission and calls the shared point write helper.
 * After every 1024 results, when more points remain, it sends a partial response through the
 * device's commands object and starts a fresh map. The last segment is left in the caller's
 * responseProperties.
 */
package com.tridium.nc.cmds;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.point.BCloudPointDeviceExt;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.security.PermissionException;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;

/**
 * The ncloudDriver multi point write command implementation.
 *
 */
public final class CloudMultiPointWriteCommand implements ICloudSystemCommand
{
   /**
    * The name is set before register is called, so it is already in place during registration. The
    * device is cast to BCloudDevice, which throws ClassCastException for any other device type.
    */
   public CloudMultiPointWriteCommand(BCloudCommandsDeviceExt cloudCommandsDeviceExt)
   {
      setCommandName("CloudMultiPointWriteCommand");
      register(cloudCommandsDeviceExt);
      device = (BCloudDevice) cloudCommandsDeviceExt.getDevice();
   }

   @Override
   public void setCommandName(String cmdName)
   {
      commandName = cmdName;
   }

   @Override
   public String getCommandName()
   {
      return commandName;
   }

   @Override
   public void runCommand(JSONObject commandProperties, Map<String, Object> responseProperties, Context cx)
   {
      // The correlation id comes from the response map the caller prepared, not from the command.
      // It is used in logs, in every partial response and in each write call.
      String messageId = (String) responseProperties.get(device.getConstant("CORRELATIONID"));
      log.fine(() -> String.format("%s executing %s", commandName, messageId));
      String commandID = JSONUtil.getString(commandProperties, device.getConstant("COMMANDID"));
      // When the network forbids point writes, the whole command fails with the forbidden code
      // before the payload is parsed, and no point is touched.
      if (!device.getNiagaraCloudNetwork().getPointWriteAllowed())
      {
         log.warning(() -> String.format("Attempted to write to Point: access not allowed %s", messageId));
         responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_ERR_CODE_FORBIDDEN"));
         responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("ERR_ACCESS_NOT_ALLOWED"));
         responseProperties.put(device.getConstant("COMMANDID"), commandID);
         return;
      }
      // The payload arrives as a JSON string inside the command and is parsed here. The point
      // array is read with getJSONArray rather than an opt variant.
      JSONObject payload = new JSONObject(JSONUtil.getString(commandProperties, device.getConstant("COMMAND_PAYLOAD")));
      JSONArray points = payload.getJSONArray(device.getConstant("POINTWRITES"));
      Map<String, Object> respProperties;
      int msgTotal;
      // With at most BATCH_SIZE points, the caller's map is the only segment. Otherwise the count
      // is a ceiling division: 2500 points give 2500/1024 = 2, plus 1 for the 452 left over, so 3
      // segments; 2048 points give exactly 2.
      if (points.length() <= BATCH_SIZE)
      {
         respProperties = responseProperties;
         msgTotal = 1;
      }
      else
      {
         msgTotal = points.length() / BATCH_SIZE + (points.length() % BATCH_SIZE == 0 ? 0 : 1); //account for leftover
         // Earlier segments go into a new map that carries the correlation id, so the caller's map
         // only receives the final segment.
         respProperties = new HashMap<>();
         respProperties.put(device.getConstant("CORRELATIONID"), messageId);
      }
      respProperties.put(device.getConstant("COMMANDID"), commandID);

      // Write to each point and then log result
      JSONObject pointResults = new JSONObject();
      for (int index = 0; index < points.length(); index++)
      {
         JSONObject pointObj = (JSONObject) points.get(index);
         String pointId = (String) pointObj.get(device.getConstant("POINTID"));
         // Priority defaults to 0 and duration to 0 minutes. The source falls back to the
         // command's calling id, then to null.
         int priority = pointObj.optInt(device.getConstant("PRIORITY"), 0);
         BRelTime duration = BRelTime.makeMinutes(pointObj.optInt(device.getConstant("DURATION"), 0));
         String source = pointObj.optString(device.getConstant("SOURCE"),commandProperties.optString(device.getConstant("CALLINGID"),null));

         String status;
         // An unknown point id and a point the network denies writing both record the
         // access-not-allowed text as that point's status. Neither fails the whole command.
         BControlPoint point = CloudUtilities.getPoint(pointId);
         if (point == null || !CloudUtilities.isPointWriteAllowed(device.getNiagaraCloudNetwork(), point, cx))
         {
            status = device.getConstant("ERR_ACCESS_NOT_ALLOWED");
            log.warning(() -> String.format("Attempted to write to Point: access not allowed: %s %s", pointId, messageId));
         }
         else
         {
            try
            {
               // The value is read under the literal key Value, not through a device constant. A
               // false return becomes the invalid value status, and a PermissionException is
               // recorded as access not allowed.
               if (BCloudPointDeviceExt.writePoint(point, pointObj.get("Value"), priority, duration, source, messageId, cx))
               {
                  status = "Success";
               }
               else
               {
                  status = "Error: Invalid point value";
               }
            }
            catch (PermissionException ignored)
            {
               status = device.getConstant("ERR_ACCESS_NOT_ALLOWED");
               log.warning(() -> String.format("Attempted to write to Point: access not allowed: %s %s", pointId, messageId));
            }
         }

         // Results are keyed by point id, so a point listed twice in one segment keeps only its
         // last status.
         pointResults.put(pointId, status);

         // If a sufficient number of points are written to and there are more to read from, then send a partial response for an invoke command
         if (index % BATCH_SIZE == BATCH_SIZE - 1 && index != points.length()-1)
         {
            // This branch runs after result 1024, 2048 and so on whenever more points follow:
            // index 1023 sends sequence 0 and index 2047 sends sequence 1. A list of exactly 1024
            // points never reaches it, because the last index is excluded.
            respProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
            respProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));
            respProperties.put("sequenceNum", index/BATCH_SIZE);
            respProperties.put("segmentTotal", msgTotal);
            respProperties.put("PointWriteDetails", pointResults);
            device.getCommands().sendResponse(respProperties, commandID, commandName);
            pointResults = new JSONObject();
            // The difference counts the current point too. With 2500 points, index 1023 leaves
            // 1477, so a new map is made; index 2047 leaves 453, so the caller's map takes the
            // final segment.
            if (points.length() - index <= BATCH_SIZE)
            {
               respProperties = responseProperties;
            }
            else
            {
               respProperties = new HashMap<>();
               respProperties.put(device.getConstant("CORRELATIONID"), messageId);
            }
            // The command id is added again because the map just chosen may be a new one.
            respProperties.put(device.getConstant("COMMANDID"), commandID);
         }
      }

      // The last results and the OK code are placed in the caller's map. Unlike the partial
      // segments, they are not sent from here.
      responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
      responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));
      // The final segment number is one less than the segment total, following on from the
      // sent segments.
      responseProperties.put("sequenceNum", msgTotal - 1);
      responseProperties.put("segmentTotal", msgTotal);
      responseProperties.put("PointWriteDetails", pointResults);

      log.fine(() -> String.format("%s complete %s", commandName, messageId));
   }

   private String commandName;
   private final BCloudDevice device;

   private static final Logger log = Logger.getLogger("ncloud.command");
   /**
    * This is the number of results per segment and the threshold that triggers partial responses.
    */
   private static final int BATCH_SIZE = 1024;
}
