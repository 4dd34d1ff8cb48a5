/*
 * Carries out point write commands from the cloud for one cloud device and answers each with a
 * result string. For a single write, the point id is unescaped and the point is looked up and
 * checked against the network's write permission. The point is then written at priority 0 with no
 * duration, and the outcome is sent back with the request's message id as the correlation id. A
 * multi-point write runs the same check and write for each entry, collects one result per point in
 * request order, and sends all of them in one response.
 */
package com.tridium.nc.devices.sentience.points;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudWriteHandler;
import com.tridium.nc.point.BCloudPointDeviceExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.naming.SlotPath;
import javax.baja.security.PermissionException;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.util.Lexicon;

public class SentienceWriteHandler implements CloudWriteHandler
{
// Constructor

  /**
   * Constructs a write handler compatible with Sentience.
   * @param cloudConnectorDevice the Cloud Device to handle incoming write requests for.
   */
  public SentienceWriteHandler(BCloudDevice cloudConnectorDevice)
  {
    // The device supplies the cloud network for permission checks, the connector used to send
    // replies and the factory that builds them; each is fetched from it at call time.
    this.cloudConnectorDevice = cloudConnectorDevice;
  }

// Write point values (internal)

  /** Execute a write request for a single point. */
  @Override
  public void handleWriteAndReponse(CloudDecodeMsg request, String messageId, Context cx)
  {
    // Cloud point ids arrive slot-path escaped, so they are unescaped before lookup. A point that
    // cannot be found gets the same access error as a forbidden one, so the reply does not tell
    // the two apart.
    String sentiencePointId = (String) request.getData("PointId");
    BControlPoint pxPoint = CloudUtilities.getPoint(SlotPath.unescape(sentiencePointId));

    if (pxPoint == null || !CloudUtilities.isPointWriteAllowed(cloudConnectorDevice.getNiagaraCloudNetwork(), pxPoint, cx))
    {
      handleResponse(request, messageId, "Error: Access Not Allowed");
      log.warning(() -> String.format(LEX.getText("accessNotAllowed"), request.getData("PointId")) + ' ' + messageId);
    }
    else
    {
      String callingIdentity = (String) request.getData("CallingIdentity");

      // A false return from the write is reported as an invalid point value. A PermissionException
      // thrown during the write is reported as an access error, the same as a failed check above.
      try
      {
        Object writeValue = request.getData("Value");
        log.fine(() -> String.format("SentienceWriteHandler write: value:%s", writeValue));

        if (writePoint(pxPoint, writeValue, 0, null, callingIdentity, messageId, cx))
        {
          handleResponse(request, messageId, "Success");
        }
        else
        {
          handleResponse(request, messageId, "Error: Invalid point value");
        }
      }
      catch (PermissionException e)
      {
        handleResponse(request, messageId, "Error: Access Not Allowed");
        log.warning(() -> String.format(LEX.getText("accessNotAllowed"), request.getData("PointId")) + ' ' + messageId);
      }
    }
  }

  /**
   * Delegates to BCloudPointDeviceExt.writePoint with the same arguments; both handlers call it,
   * so a change here affects single and multi writes alike.
   */
  private static boolean writePoint(BControlPoint pxPoint, Object objValue,
    int priority, BRelTime duration, String callingIdentity, String messageId, Context cx)
  {
    return BCloudPointDeviceExt.writePoint(pxPoint, objValue, priority, duration, callingIdentity, messageId, cx);
  }

  /** Util method for sending a success/error response for a write request. */
  private void handleResponse(CloudDecodeMsg request, String messageId, String result)
  {
    // The connector is resolved before the send check but used only inside the branch. When
    // canSendMessage is false, no reply is sent and nothing is logged.
    BICloudConnector connector = cloudConnectorDevice.resolveConnector();
    if (CloudUtilities.canSendMessage(cloudConnectorDevice))
    {
      // The factory picks the response encoder, which reads the Result entry; the CorrelationId
      // entry lets the cloud match this reply to the request's message id.
      CloudEncodeMsg ackResponse = cloudConnectorDevice.getFactory().createPointWriteResponseMsg();
      Map<String, Object> properties = new HashMap<>();
      properties.put("Result", result);
      Map<String, Object> ackProperties = new HashMap<>();
      ackProperties.put("CorrelationId", messageId);

      // The callback only logs delivery success or failure; a reply that fails to send is not
      // retried here.
      connector.sendMessage(ackResponse.encode(properties), ackResponse.getProperties(ackProperties))
        .whenComplete((resp, err) ->
        {
          if (err != null)
            log.warning(String.format("failed to write point values %s %s", err.getMessage(), messageId));
          else
            log.fine("Point values set successfully " + messageId);
        });

      // Logged as soon as the send is queued, before the future completes, so it reports the write
      // result and not the delivery of the reply.
      log.info(String.format("Sentience point write completed with %s %s", result, messageId));
    }
  }

// Multi Point Write (internal)

  /** Execute a write request for multiple points. */
  @Override
  public void handleMultiWriteAndReponse(CloudDecodeMsg request, String messageId, Context cx)
  {
    // If no message can be sent, the whole multi-write is skipped: no point is written and no
    // reply goes out.
    BICloudConnector connector = cloudConnectorDevice.resolveConnector();
    if (CloudUtilities.canSendMessage(cloudConnectorDevice))
    {
      List<CloudMultiPointData> list = new ArrayList<>();
      JSONArray points = (JSONArray) request.getData("PointWrites");

      // A network that disallows point writes is logged once here. The flag only silences the
      // per-point access warnings below; whether each point may be written is still decided by
      // isPointWriteAllowed.
      boolean networkPointWriteAllowed = true;
      if (!cloudConnectorDevice.getNiagaraCloudNetwork().getPointWriteAllowed())
      {
        log.warning(() -> String.format(LEX.getText("accessNotAllowed"), "network point read") + ' ' + messageId);
        networkPointWriteAllowed = false;
      }

      String callingIdentity = (String) request.getData("CallingIdentity");

      for (int i = 0; i < points.length(); i++)
      {
        JSONObject pointObj = (JSONObject) points.get(i);
        log.fine(() -> String.format("SentienceWriteHandler multiwrite: point object:%s", pointObj));
        String sentiencePointId = (String) pointObj.get("PointId");

        BControlPoint pxPoint = CloudUtilities.getPoint(SlotPath.unescape(sentiencePointId));
        if (pxPoint == null || !CloudUtilities.isPointWriteAllowed(cloudConnectorDevice.getNiagaraCloudNetwork(), pxPoint, cx))
        {
          // Each entry adds exactly one result, so the response list holds one item per request
          // entry, in request order.
          list.add(new CloudMultiPointData(sentiencePointId, "Error: Access Not Allowed", null));
          if (networkPointWriteAllowed)
          {
            log.warning(() -> String.format(LEX.getText("accessNotAllowed"), sentiencePointId) + ' ' + messageId);
          }
        }
        else
        {
          try
          {
            if (writePoint(pxPoint, pointObj.get("Value"), 0, null, callingIdentity, messageId, cx))
            {
              list.add(new CloudMultiPointData(sentiencePointId, "Success", null));
            }
            else
            {
              list.add(new CloudMultiPointData(sentiencePointId, "Error: Invalid point value", null));
            }
          }
          catch (PermissionException ignored)
          {
            list.add(new CloudMultiPointData(sentiencePointId, "Error: Access Not Allowed", null));
            log.warning(() -> String.format(LEX.getText("accessNotAllowed"), sentiencePointId) + ' ' + messageId);
          }
        }
      }
      // The reply is sent even when the list is empty, for example when PointWrites has no
      // entries.
      handleMultiResponse(connector, messageId, list);
    }
  }

  /** Builds and sends the response to a multi-point write request. */
  public void handleMultiResponse(BICloudConnector connector, String messageId, List<CloudMultiPointData> list)
  {
    CloudEncodeMsg ackResponse = cloudConnectorDevice.getFactory().createMultiPointWriteResponseMsg();
    Map<String, Object> properties = new HashMap<>();
    properties.put("PointValues", list);
    Map<String, Object> ackProperties = new HashMap<>();
    ackProperties.put("CorrelationId", messageId);

    connector.sendMessage(ackResponse.encode(properties), ackResponse.getProperties(ackProperties))
      .whenComplete((resp, err) ->
      {
        if (err != null)
          log.warning(String.format("failed to write point values %s %s", err.getMessage(), messageId));
        else
          log.fine("Point values set successfully " + messageId);
      });

    // Like the single-write log, this runs before delivery completes and counts results, not
    // confirmed writes.
    log.info(String.format("Sentience multi point write completed for %d points %s", list.size(), messageId));
  }

// Private fields

  private static final Logger log = Logger.getLogger("ncloud.point");
  private static final Lexicon LEX = Lexicon.make("nCloudDriver");

  private final BCloudDevice cloudConnectorDevice;
}
