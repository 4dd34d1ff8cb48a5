/*
 * Lists the write inputs held on a point for a cloud command: one entry per BCloudWriteInfo child,
 * giving its source, priority level, value and expiration. runCommand follows the point read flow:
 * it parses the payload string, looks up the point and checks the network read permission. It then
 * answers with the array under the point id, or with the forbidden code. getLevel derives each
 * entry's priority level from the info's links into the point's cloud proxy extension.
 */
package com.tridium.nc.cmds;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.point.BCloudProxyExt;

import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.control.BControlPoint;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;

/**
 * The ncloudDriver point read inputs command implementation.
 *
 */
public class CloudPointReadInputsCommand implements ICloudSystemCommand
{
   /**
    * The name is set before register is called. The device is cast from the extension's device.
    */
   public CloudPointReadInputsCommand(BCloudCommandsDeviceExt cloudCommandsDeviceExt)
   {
      setCommandName("CloudPointReadInputsCommand");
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
      // The command id is stored before the checks, so forbidden answers also carry it.
      responseProperties.put(device.getConstant("COMMANDID"), commandID);
      if (pxPoint != null)
      {
         if (CloudUtilities.isPointReadAllowed(device.getNiagaraCloudNetwork(), pxPoint, cx))
         {
            // A point with no BCloudWriteInfo children yields an empty array with the OK code.
            BCloudWriteInfo[] infos = pxPoint.getChildren(BCloudWriteInfo.class);
            JSONArray inputs = new JSONArray();
            for (BCloudWriteInfo info : infos)
            {
               JSONObject obj = new JSONObject();
               obj.put(device.getConstant("SOURCE"), info.getSource());
               // The level comes from the info's knobs. A value of 0 means it could not be
               // determined.
               obj.put(device.getConstant("PRIORITY"), getLevel(CloudUtilities.cloudProxy(pxPoint), info));
               // Objects.toString turns a null result from valueToString into the text null.
               obj.put(device.getConstant("VALUE"), Objects.toString(info.getValue().valueToString(cx)));
               obj.put(device.getConstant("EXPIRATION"), info.getExpiration().encodeToString());
               inputs.put(obj);
            }
            responseProperties.put(pointId, inputs);
            responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_RESP_CODE_OK"));
            responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("RESP_OK"));
         }
         else
         {
            log.warning(() -> String.format("Attempted to read inputs from Point: access not allowed %s", messageId));
            responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_ERR_CODE_FORBIDDEN"));
            responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("ERR_ACCESS_NOT_ALLOWED"));
         }

      }
      else
      {
         // An unknown point id answers forbidden without a log entry, with the same code and
         // message as a denied read.
         responseProperties.put(device.getConstant("RESPONSE_CODE"), device.getNumericConstant("CMD_ERR_CODE_FORBIDDEN"));
         responseProperties.put(device.getConstant("ERROR_MESSAGE"), device.getConstant("ERR_ACCESS_NOT_ALLOWED"));
      }

      log.fine(() -> String.format("%s complete %s", commandName, messageId));
   }

   /**
    * Get the level of a given BCloudWriteInfo in a cloud proxy. Returns 0 in the case
    * the level cannot be determined.
    */
   public static int getLevel(BCloudProxyExt pxExt, BCloudWriteInfo info)
   {
      try
      {
         // A knob counts only when its target is the component that the proxy extension's ord path
         // resolves to. A target slot named fallback gives 17. Otherwise the first in is removed
         // and the rest is parsed, so in10 gives 10.
         for (Knob knob : info.getKnobs())
            if (knob.getTargetComponent() == pxExt.getOrdPath().get(pxExt))
               return "fallback".equals(knob.getTargetSlotName())
                  ? 17
                  : Integer.parseInt(IN.matcher(knob.getTargetSlotName()).replaceFirst(""));
         // Having no knob into the proxy extension gives 0.
         return 0;
      }
      catch (Exception e)
      {
         // Any exception gives 0 after a finest-level log. For example, inputA loses its in,
         // leaving putA, which fails to parse as a number.
         log.finest(()-> String.format("CloudPointReadInputsCommand.getLevel for info %s in %s: cannot determine level: %s", pxExt.getPointId(), info.getName(), e));
         return 0;
      }
   }

   private String commandName;
   private final BCloudDevice device;

   /**
    * This matches the first in of a slot name, which getLevel strips before parsing the remaining
    * digits.
    */
   private static final Pattern IN = Pattern.compile("in");
   private static final Logger log = Logger.getLogger("ncloud.command");
}
