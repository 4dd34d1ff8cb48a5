/*
 * Answers cloud point-read commands for one cloud device. handleResponse serves a single PointId
 * and handleMultiResponse serves a PointIds array. Both unescape each Sentience id into a slot
 * path, look up the control point, check read permission and reply through the connector. The
 * reply uses a response message from the device's factory and carries the incoming message id as
 * CorrelationId. Nothing is sent when CloudUtilities.canSendMessage rejects the device. Sending is
 * asynchronous: the completion callback only logs the outcome.
 */
package com.tridium.nc.devices.sentience.points;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.json.JSONArray;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudReadHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.util.Lexicon;

public class SentienceReadHandler implements CloudReadHandler
{

    public SentienceReadHandler(BCloudDevice cloudConnectorDevice)
    {
        this.cloudConnectorDevice = cloudConnectorDevice;
    }

    //region CloudReadHandler

    @Override
    public void handleResponse(CloudDecodeMsg request, String messageId, Context cx) {

        BICloudConnector connector = cloudConnectorDevice.resolveConnector();
        // The id arrives escaped. It is unescaped only for the lookup, and the escaped form is
        // what appears in the logs.
        String sentiencePointId = (String)request.getData("PointId");

        //find point by its unescaped slot path
        BControlPoint pxPoint = CloudUtilities.getPoint(SlotPath.unescape(sentiencePointId));

        // If sending is not possible, the command gets no reply and no log entry from this method.
        if(CloudUtilities.canSendMessage(cloudConnectorDevice)) {
            //send ack response
            CloudEncodeMsg ackResponse = cloudConnectorDevice.getFactory().createPointReadResponseMsg();
            Map<String, Object> properties = new HashMap<>();
            Map<String, Object> ackProperties = new HashMap<>();

            // A missing point and a refused read put the same Status text in the reply; only the
            // logged warning tells them apart.
            if (pxPoint != null)
            {
                if(CloudUtilities.isPointReadAllowed(cloudConnectorDevice.getNiagaraCloudNetwork(), pxPoint, cx))
                {
                    // Reads the live value from the point's cloud proxy. Status goes through
                    // toStatusString and the value is sent as its toString form.
                    BStatusValue pointValue = CloudUtilities.cloudProxy(pxPoint).getPointValue();
                    String status = CloudUtilities.toStatusString(pointValue.getStatus());
                    String value = pointValue.getValueValue().toString();

                    properties.put("Status", status);
                    properties.put("Value", value);
                }
                else{
                    // No Value entry is put for refused or missing points, so the body carries
                    // status alone.
                    properties.put("Status", "Error: Access Not Allowed");
                    log.warning(() -> String.format(LEX.getText("accessNotAllowed"), Objects.toString(request.getData("PointId"))) + " " + messageId);
                }
            }
            else
            {
                properties.put("Status", "Error: Access Not Allowed");
                log.warning(() -> String.format("Point not found: %s %s", Objects.toString(request.getData("PointId")), messageId));
            }

            // The incoming message id becomes the CorrelationId header, which pairs the reply with
            // the command it answers.
            ackProperties.put("CorrelationId", messageId);

            // sendMessage returns a future. Failures show up only in this callback, as a warning
            // with the error text and the message id.
            connector.sendMessage(ackResponse.encode(properties), ackResponse.getProperties(ackProperties))
                    .whenComplete((resp, err) -> {
                        if (err != null)
                        {
                            log.warning(String.format("failed to read point values %s %s", err.getMessage(), messageId));
                        }
                        else
                        {
                            log.fine("Read point values sent successfully " + messageId);
                        }
                    }
                );

            // Logged right after sendMessage returns, possibly before the callback runs, so it
            // reports the Status in the body, not whether delivery succeeded.
            log.info(String.format("Sentience point read completed with %s %s", properties.get("Status"), messageId));
        }
    }

    @Override
    public void handleMultiResponse(CloudDecodeMsg request, String messageId, Context cx)
    {
        BICloudConnector connector = cloudConnectorDevice.resolveConnector();

        if (CloudUtilities.canSendMessage(cloudConnectorDevice)) {
            List<CloudMultiPointData> list = new ArrayList<>();
            // PointIds must be a JSONArray whose elements are strings, since each element is cast
            // to String.
            JSONArray points = (JSONArray)request.getData("PointIds");

            // When reads are disabled network-wide, one warning covers the whole request and the
            // per-point warnings below are suppressed. Each point is still processed one by one.
            boolean networkPointReadAllowed = true;
            if(!cloudConnectorDevice.getNiagaraCloudNetwork().getPointReadAllowed())
            {
                log.warning(() -> String.format(LEX.getText("accessNotAllowed"), "network point read") + " " + messageId);
                networkPointReadAllowed = false;
            }

            // Every branch adds exactly one entry, so the output has one entry per requested id in
            // request order. For example, three ids with one not found give three entries, the
            // missing one with Status Error: Access Not Allowed and no Value. An empty array gives
            // an empty list.
            for (int i = 0; i < points.length(); i++)
            {
                String sentiencePointId = (String) points.get(i);
                BControlPoint pxPoint = CloudUtilities.getPoint(SlotPath.unescape(sentiencePointId));

                if (pxPoint != null)
                {
                    if(CloudUtilities.isPointReadAllowed(cloudConnectorDevice.getNiagaraCloudNetwork(), pxPoint, cx))
                    {
                        BStatusValue pointValue = CloudUtilities.cloudProxy(pxPoint).getPointValue();
                        String status = CloudUtilities.toStatusString(pointValue.getStatus());
                        String value = pointValue.getValueValue().toString();

                        // The escaped id is echoed back as received, not the unescaped slot path,
                        // so the cloud sees its own identifier.
                        list.add(new CloudMultiPointData(sentiencePointId, status, value));
                    }
                    else
                    {
                        // The null value makes CloudMultiPointData leave the Value key out of this
                        // entry.
                        list.add(new CloudMultiPointData(sentiencePointId, "Error: Access Not Allowed", null));
                        if (networkPointReadAllowed)
                        {
                            log.warning(() -> String.format(LEX.getText("accessNotAllowed"), sentiencePointId) + " " + messageId);
                        }
                    }
                }
                else
                {
                    // A point that cannot be found gets the same error status as a refused read.
                    list.add(new CloudMultiPointData(sentiencePointId, "Error: Access Not Allowed", null));
                    if (networkPointReadAllowed)
                    {
                        log.warning(() -> String.format(LEX.getText("accessNotAllowed"), sentiencePointId) + " " + messageId);
                    }
                }
            }

            //send ack response
            CloudEncodeMsg ackResponse = cloudConnectorDevice.getFactory().createMultiPointReadResponseMsg();
            // PointValues is the key that SentienceMultiReadResponseV1.encode reads its list from.
            Map<String, Object> properties = new HashMap<>();
            properties.put("PointValues", list);

            Map<String, Object> ackProperties = new HashMap<>();
            ackProperties.put("CorrelationId", messageId);

            connector.sendMessage(ackResponse.encode(properties), ackResponse.getProperties(ackProperties))
                    .whenComplete((resp, err) -> {
                                if (err != null)
                                {
                                    log.warning(String.format("failed to read point values %s %s", err.getMessage(), messageId));
                                }
                                else
                                {
                                    log.fine("Read point values successfully " + messageId);
                                }
                            }
                    );

            // The count includes error entries, and it is logged before the send completes.
            log.info(String.format("Sentience multi point read completed returning %d points %s", list.size(), messageId));
        }
    }

    //endregion

    //region Fields

    private final BCloudDevice cloudConnectorDevice;

    private static final Logger log = Logger.getLogger("ncloud.point");
    /**
     * Supplies the accessNotAllowed format text, which every call here fills with one argument: a
     * point id or a description.
     */
    private static final Lexicon LEX = Lexicon.make("nCloudDriver");

    //endregion

}
