/*
 * Reads one point's current status and value for a cloud command and puts them in the response map
 * under the point's id. The constructor registers the instance and keeps its device, whose
 * constants supply every key. runCommand parses the payload string and looks the point up. It then
 * checks the network read permission and fills in either an OK result or the forbidden code and
 * message.
 */
package com.tridium.nc.cmds;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;

/**
 * The ncloudDriver point read command implementation.
 *
 */
public final class CloudPointReadCommand implements ICloudSystemCommand
{
   /**
    * The name is set before register is called. The device is taken from the commands extension
    * and cast to BCloudDevice.
    */
   public CloudPointReadCommand(BCloudCommandsDeviceExt cloudCommandsDeviceExt)
   {
      setCommandName("CloudPointReadCommand");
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
      // The correlation id comes from the map the caller prepared and is used here only in log
      // lines.
      String messageId = (String) responseProperties.get(device.getConstant("CORRELATIONID"));
      log.fine(() -> String.format("%s executing %s", commandName, messageId));
      JSONObject payload = new JSONObject(JSONUtil.getString(commandProperties, device.getConstant("COMMAND_PAYLOAD")));
      String pointId = JSONUtil.getString(payload, device.getConstant("POINTID"));
      BControlPoint pxPoint = CloudUtilities.getPoint(pointId);
      String commandID = JSONUtil.getString(commandProperties, device.getConstant("COMMANDID"));
      // The command id is stored before any check, so every outcome, including the forbidden ones,
      // echoes it.
      responseProperties.put(device.getConstant("COMMANDID"), commandID);
      if (pxPoint != null )
      {
         if (CloudUtilities.isPointReadAllowed(device.getNiagaraCloudNetwork(), pxPoint, cx))
         {
            // The value is read through the point's cloud proxy extension. It is returned as an
            // object holding the status string and the value's text, keyed by point id.
            BStatusValue pointValue = CloudUtilities.cloudProxy(pxPoint).getPointValue();
            JSONObject jObj = new JSONObject();
            jObj.put(device.getConstant("STATUS"), CloudUtilities.toStatusString(pointValue.getStatus()));
            jObj.put(device.getConstant("VALUE"), pointValue.getValueValue().toString());
            responseProperties.put(pointId, jObj);
            responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
            responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));
         }
         else
         {
            log.warning(() -> String.format("Attempted to read from Point: access not allowed %s", messageId));
            responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_ERR_CODE_FORBIDDEN"));
            responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("ERR_ACCESS_NOT_ALLOWED"));
         }

      }
      else
      {
         // An unknown point id gets the same forbidden code and message as a denied read, but
         // unlike a denied read it is not logged.
         responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_ERR_CODE_FORBIDDEN"));
         responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("ERR_ACCESS_NOT_ALLOWED"));
      }

      log.fine(() -> String.format("%s complete %s", commandName, messageId));
   }

   private String commandName;
   private final BCloudDevice device;

   private static final Logger log = Logger.getLogger("ncloud.command");
}
