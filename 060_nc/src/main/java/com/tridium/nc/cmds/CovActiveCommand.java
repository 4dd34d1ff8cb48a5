/*
 * Marks each point listed in a cloud command as COV active and reports, per point id, the boolean
 * the device's points extension returns. runCommand parses the payload string and loops over the
 * point id array. For each id it calls doSetCovActive with a parameter built from that id and the
 * correlation id, then sets the OK code. No permission check is made here.
 */
package com.tridium.nc.cmds;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.point.BCloudPointDeviceExt;
import com.tridium.nc.point.BSetCovParameter;

import java.util.Map;
import java.util.logging.Logger;

import javax.baja.sys.Context;
import javax.baja.util.Lexicon;

/**
 * The ncloudDriver COV active command implementation.
 *
 */
public final class CovActiveCommand implements ICloudSystemCommand
{
   /**
    * The name is set before register is called. The device is cast from the extension's device.
    */
   public CovActiveCommand(BCloudCommandsDeviceExt cloudCommandsDeviceExt)
   {
      setCommandName("CovActiveCommand");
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
      BCloudPointDeviceExt pointDeviceExt = device.getPoints();
      String commandID = JSONUtil.getString(commandProperties, device.getConstant("COMMANDID"));
      // The command id is echoed into the response before the payload is parsed.
      responseProperties.put(device.getConstant("COMMANDID"), commandID);
      JSONObject payload = new JSONObject(JSONUtil.getString(commandProperties, device.getConstant("COMMAND_PAYLOAD")));
      JSONArray points = payload.getJSONArray(device.getConstant("POINTIDS"));
      JSONObject covResults = new JSONObject();
      for(int i=0; i < points.length(); i++)
      {
         String pointId = JSONUtil.getString(points, i);
         // Each id is handled on its own, so a false result is recorded for that id and the loop
         // continues. An id listed twice keeps its last result.
         boolean result = pointDeviceExt.doSetCovActive(BSetCovParameter.make(pointId, messageId), cx).getBoolean();
         covResults.put(pointId, result);
      }
      responseProperties.put("PointCOVStatuses", covResults);

      // The code is OK whatever the per-point results; failures appear only as false entries in
      // PointCOVStatuses.
      responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
      responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));

      log.fine(() -> String.format("%s complete %s", commandName, messageId));
   }

   private String commandName;
   private final BCloudDevice device;

   /**
    * This class logs under ncloud.point, while the point read and write commands use
    * ncloud.command.
    */
   private static final Logger log = Logger.getLogger("ncloud.point");
   private static final Lexicon LEX = Lexicon.make("nCloudDriver");
}
