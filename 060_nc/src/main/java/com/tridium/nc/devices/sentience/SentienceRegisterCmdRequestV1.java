/*
 * Builds the request that tells the cloud which command kinds this station handles. The result is
 * a JSON object whose "RegisterCommands" array holds one {CommandType, Version} entry for each
 * listed kind. The constructor snapshots the kinds, and encode walks them in order:
 * getCommandFromType picks each wire name and version, and writeCommand writes the entry.
 * getProperties adds the shared message headers built from this class's command and version and
 * the resolved connector's id.
 */
package com.tridium.nc.devices.sentience;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudEncodeMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SentienceRegisterCmdRequestV1
  implements CloudEncodeMsg
{
  public enum RegisterCommandTypes
  {
    ALARM_ACK,
    POINT_READ_REQUEST,
    POINT_WRITE_REQUEST,
    MULTI_POINT_READ_REQUEST,
    MULTI_POINT_WRITE_REQUEST,
    SYSTEM_COMMAND_REQUEST
  }

  private final BCloudDevice cloudConnectorDevice;
  private final List<RegisterCommandTypes> commands;

  /**
   * A null list becomes an empty one, so encode then yields an empty "RegisterCommands" array. A
   * given list is copied, so later changes to it do not alter the message.
   */
  SentienceRegisterCmdRequestV1(List<RegisterCommandTypes> commands, BCloudDevice cloudConnectorDevice)
  {
    this.commands = commands != null
                    ? new ArrayList<>(commands)
                    : new ArrayList<>();

    this.cloudConnectorDevice = cloudConnectorDevice;
  }

  @Override
  public String encode(Map<String, Object> properties)
  {
    JSONWriter writer = new JSONStringer();

    writer.object();

    writer.key("RegisterCommands");

    writer.array();

    commands.forEach(cmd -> getCommandFromType(writer, cmd));

    writer.endArray();

    writer.endObject();

    return writer.toString();
  }

  @Override
  public Map<String, String> getProperties(Map<String, Object> properties)
  {
    Map<String, String> props = SentienceCloudUtilities.buildProperties(command, version,
      cloudConnectorDevice.resolveConnector().getId());

    props.put("NiagaraMessageType", NiagaraMessageType.cmdResp.name());

    return props;
  }

  private void getCommandFromType(JSONWriter writer, RegisterCommandTypes type)
  {
    // ALARM_ACK advertises version "2", matching the V2 alarm acknowledge request; every other
    // kind advertises "1".
    switch (type)
    {
      case ALARM_ACK:
        writeCommand(writer, "AlarmAckRequest", "2");
        break;
      case POINT_READ_REQUEST:
        writeCommand(writer, "PointReadCommand", "1");
        break;
      case POINT_WRITE_REQUEST:
        writeCommand(writer, "PointWriteCommand", "1");
        break;
      case MULTI_POINT_READ_REQUEST:
        writeCommand(writer, "MultiPointReadCommand", "1");
        break;
      case MULTI_POINT_WRITE_REQUEST:
        writeCommand(writer, "MultiPointWriteCommand", "1");
        break;
      case SYSTEM_COMMAND_REQUEST:
        writeCommand(writer, "SystemCommand", "1");
        break;
      default:
        break;
    }
  }

  /**
   * Writes one entry, e.g. {"CommandType":"PointReadCommand","Version":"1"}.
   */
  private void writeCommand(JSONWriter writer, String type, String version)
  {
    writer.object();
    writer.key("CommandType").value(type);
    writer.key("Version").value(version);
    writer.endObject();
  }

  /**
   * These constants name this registration message itself, not the commands it registers.
   */
  public static final String command = "RegisterCommandsRequest";
  public static final String version = "1";

  @Override
  public String getCommand()
  {
    return command;
  }
}
