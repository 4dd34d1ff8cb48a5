/*
 * Encodes the reply to a point write command as a small JSON status object and supplies the
 * message properties that route it back to the requester.
 */
package com.tridium.nc.devices.sentience.points;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.sentience.SentienceCloudUtilities;

import java.util.Map;

public class SentienceWriteResponseV1 implements CloudEncodeMsg
{
// Constructor

  /**
   * Constructs a response for an incoming write request
   * @param cloudConnectorDevice the Cloud Device that the request was sent to.
   */
  public SentienceWriteResponseV1(BCloudDevice cloudConnectorDevice)
  {
    this.cloudConnectorDevice = cloudConnectorDevice;
  }

// Encode message (internal)

  @Override
  public String encode(Map<String, Object> properties)
  {
    // Produces {"Status":"<result>"}
    JSONWriter writer = new JSONStringer();
    writer.object();
    // Reads the Result entry that the write handler puts in the map.
    writer.key("Status").value(properties.get("Result"));
    writer.endObject();
    return writer.toString();
  }

  @Override
  public Map<String, String> getProperties(Map<String, Object> properties)
  {
    // Base properties come from the shared Sentience helper, using this class's command and
    // version and the connector's id. The correlation id is copied from the caller's map so the
    // cloud can pair the reply with its command, and the message type marks the message as a
    // command response.
    Map<String, String> props = SentienceCloudUtilities.buildProperties(command, version,
      cloudConnectorDevice.resolveConnector().getId());
    props.put("MessageContentType", "application/json");
    props.put("CorrelationId", (String) properties.get("CorrelationId"));
    props.put("NiagaraMessageType", NiagaraMessageType.cmdResp.name());

    return props;
  }

  @Override
  public String getCommand()
  {
    return command;
  }

// Private fields

  private final BCloudDevice cloudConnectorDevice;

// Final static fields

  public static final String command = "PointWriteResponse";
  public static final String version = "1";
}
