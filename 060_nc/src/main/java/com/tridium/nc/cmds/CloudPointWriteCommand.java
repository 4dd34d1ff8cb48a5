/*
 * Writes a single value to one point for a cloud command and records Success or Fail under the
 * point id in the response map. The constructor registers the instance and keeps its device, whose
 * constants name the keys. runCommand parses the payload string, finds the point and reads
 * priority, duration and source. It then checks the network write permission and calls the shared
 * point write helper. Unknown points, denied writes and a PermissionException all go through
 * handleForbiddenResponse.
 */
package com.tridium.nc.cmds;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.point.BCloudPointDeviceExt;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.security.PermissionException;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;

/**
 * The ncloudDriver point write command implementation.
 *
 */
public final class CloudPointWriteCommand implements ICloudSystemCommand
{
   /**
    * The name is set before register is called. The device is cast from the extension's device.
    */
   public CloudPointWriteCommand(BCloudCommandsDeviceExt cloudCommandsDeviceExt)
   {
      setCommandName("CloudPointWriteCommand");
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
      String messageId = (String) responseProperties.get(device.getConstant("CORRELATIONID"));
      log.fine(() -> String.format("%s executing %s", commandName, messageId));
      JSONObject payload = new JSONObject(JSONUtil.getString(commandProperties, device.getConstant("COMMAND_PAYLOAD")));
      String pointId = JSONUtil.getString(payload, device.getConstant("POINTID"));
      BControlPoint pxPoint = CloudUtilities.getPoint(pointId);
      String commandID = JSONUtil.getString(commandProperties, device.getConstant("COMMANDID"));
      // The command id is stored first, so every outcome carries it.
      responseProperties.put(device.getConstant("COMMANDID"), commandID);
      if (pxPoint != null)
      {
         // Priority defaults to 0 and duration to -1 minutes, unlike the 0 default in the
         // multi-point write. The source falls back to the command's calling id, then to null.
         int priority = payload.optInt(device.getConstant("PRIORITY"), 0);
         BRelTime duration = BRelTime.makeMinutes(payload.optInt(device.getConstant("DURATION"), -1));
         String source = payload.optString(device.getConstant("SOURCE"),commandProperties.optString(device.getConstant("CALLINGID"),null));
         if (CloudUtilities.isPointWriteAllowed(device.getNiagaraCloudNetwork(), pxPoint, cx))
         {
            try
            {
               // The value is read under the VALUE constant. A false return marks the point Fail
               // with the general error code rather than the forbidden one.
               if (BCloudPointDeviceExt.writePoint(pxPoint, payload.get(device.getConstant("VALUE")), priority, duration, source, messageId, cx))
               {
                  responseProperties.put(pointId, "Success");
                  responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
                  responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));
               }
               else
               {
                  responseProperties.put(pointId, "Fail");
                  responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_ERR_CODE_GENERAL"));
                  responseProperties.put(device.getConstant("ERROR_MESSAGE"), "Error: Invalid point value.");
               }
            }
            catch (PermissionException ignored)
            {
               // A permission failure during the write gets the same answer as a denied permission
               // check.
               handleForbiddenResponse(responseProperties, pointId, "access not allowed", messageId);
            }
         }
         else
         {
            handleForbiddenResponse(responseProperties, pointId, "access not allowed", messageId);
         }
      }
      else
      {
         // An unknown point id also answers forbidden, and the requested id itself becomes the key
         // for Fail.
         handleForbiddenResponse(responseProperties, pointId, "access not allowed", messageId);
      }

      log.fine(() -> String.format("%s complete %s", commandName, messageId));
   }

   /**
    * Logs a warning with the detail text and correlation id, marks the point Fail, and sets the
    * forbidden code and message. Every call in this class passes the same detail text.
    */
   private void handleForbiddenResponse(Map<String, Object> responseProperties, String pointId, String detail, String messageId)
   {
      log.warning(() -> String.format("Attempted to write to Point failed: %s %s", detail, messageId));
      responseProperties.put(pointId, "Fail");
      responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_ERR_CODE_FORBIDDEN"));
      responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("ERR_ACCESS_NOT_ALLOWED"));
   }

   private String commandName;
   private final BCloudDevice device;

   private static final Logger log = Logger.getLogger("ncloud.command");
}
