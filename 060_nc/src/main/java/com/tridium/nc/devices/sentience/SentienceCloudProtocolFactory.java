/*
 * Builds the Sentience version of each cloud message the device sends or receives, and routes raw
 * incoming payloads to the matching request type. Outbound messages and the read and write
 * handlers are built around the device given through setDevice, so that call must come first;
 * BCloudSentienceDevice makes it at the start of started(). Inbound request messages take no
 * device and get their content only when decode is called. decodeMessage and
 * getCloudMessageMapping share the same set of object type strings, which must stay in step.
 */
package com.tridium.nc.devices.sentience;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudMessage;
import com.tridium.nc.devices.CloudProtocolFactory;
import com.tridium.nc.devices.CloudReadHandler;
import com.tridium.nc.devices.CloudWriteHandler;
import com.tridium.nc.devices.sentience.alarms.SentienceAlarmAckRequestV2;
import com.tridium.nc.devices.sentience.alarms.SentienceAlarmAckResponseV2;
import com.tridium.nc.devices.sentience.alarms.SentienceAlarmChangedMessageV3;
import com.tridium.nc.devices.sentience.alarms.SentienceAlarmRecoveryAfterDisconnectMessageV3;
import com.tridium.nc.devices.sentience.alarms.SentienceNewAlarmMessageV3;
import com.tridium.nc.devices.sentience.cmds.SentienceSystemCommandRequestV1;
import com.tridium.nc.devices.sentience.cmds.SentienceSystemCommandResponseV1;
import com.tridium.nc.devices.sentience.events.NewEventMessageRequestV2;
import com.tridium.nc.devices.sentience.history.SentienceHistoryUpdateV1;
import com.tridium.nc.devices.sentience.history.SentienceLastHistoryRequestV1;
import com.tridium.nc.devices.sentience.history.SentienceLastHistoryResponseV1;
import com.tridium.nc.devices.sentience.points.SentienceMultiReadRequestV1;
import com.tridium.nc.devices.sentience.points.SentienceMultiReadResponseV1;
import com.tridium.nc.devices.sentience.points.SentienceMultiWriteRequestV1;
import com.tridium.nc.devices.sentience.points.SentienceMultiWriteResponseV1;
import com.tridium.nc.devices.sentience.points.SentienceReadHandler;
import com.tridium.nc.devices.sentience.points.SentienceReadRequestV1;
import com.tridium.nc.devices.sentience.points.SentienceReadResponseV1;
import com.tridium.nc.devices.sentience.points.SentienceWriteHandler;
import com.tridium.nc.devices.sentience.points.SentienceWriteRequestV1;
import com.tridium.nc.devices.sentience.points.SentienceWriteResponseV1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the Sentience specific cloud messages for its device, so that
 * objects requesting a cloud message need not handle those details.
 */
public class SentienceCloudProtocolFactory
    implements CloudProtocolFactory
{
  @Override
  public CloudEncodeMsg createNewAlarmMsg() {
    // Each create method returns a new instance on every call and nothing is cached, so filling
    // one message never affects another.
    return new SentienceNewAlarmMessageV3(cloudDevice);
  }

  @Override
  public CloudEncodeMsg createAlarmChangedMsg() {
    return new SentienceAlarmChangedMessageV3(cloudDevice);
  }

  /**
   * Batch alarm sending uses the recovery-after-disconnect message class.
   */
  @Override
  public CloudEncodeMsg createBatchAlarmMsg() {
    return new SentienceAlarmRecoveryAfterDisconnectMessageV3(cloudDevice);
  }

  @Override
  public CloudEncodeMsg
  createRegisterCmdRequestMsg(List<SentienceRegisterCmdRequestV1.RegisterCommandTypes> commandlist)
  {
    // The caller's command list is passed straight through together with the device.
    return new SentienceRegisterCmdRequestV1(commandlist, cloudDevice);
  }

  @Override
  public CloudDecodeMsg createAlarmAckRequestMsg() { return new SentienceAlarmAckRequestV2(cloudDevice); }

  @Override
  public CloudEncodeMsg createAlarmAckResponseMsg() { return new SentienceAlarmAckResponseV2(cloudDevice); }

  @Override
  public CloudDecodeMsg createPointReadRequestMsg() {
    // Request messages are built without the device; their content comes from a later decode call.
    return new SentienceReadRequestV1();
  }

  @Override
  public CloudEncodeMsg createPointReadResponseMsg() { return new SentienceReadResponseV1(cloudDevice); }

  @Override
  public CloudDecodeMsg createMultiPointReadRequestMsg() {
    return new SentienceMultiReadRequestV1();
  }

  @Override
  public CloudEncodeMsg createMultiPointReadResponseMsg() { return new SentienceMultiReadResponseV1(cloudDevice); }

  /**
   * The handler is given the device as it stands now; a handler created before setDevice receives
   * null.
   */
  @Override
  public CloudReadHandler createReadHandler() { return new SentienceReadHandler(cloudDevice); }

  @Override
  public CloudDecodeMsg createPointWriteRequestMsg() {
    return new SentienceWriteRequestV1();
  }

  @Override
  public CloudEncodeMsg createPointWriteResponseMsg() {
                return new SentienceWriteResponseV1(cloudDevice);
  }

  @Override
  public CloudDecodeMsg createMultiPointWriteRequestMsg() {
    return new SentienceMultiWriteRequestV1();
  }

  @Override
  public CloudEncodeMsg createMultiPointWriteResponseMsg() { return new SentienceMultiWriteResponseV1(cloudDevice); }
  
  @Override
  public CloudWriteHandler createWriteHandler() { return new SentienceWriteHandler(cloudDevice); }

  @Override
  public CloudEncodeMsg createLastHistoryRequestMsg() { return new SentienceLastHistoryRequestV1(cloudDevice); }

  /**
   * Unlike the history request, this response is inbound and is built without the device.
   */
  @Override
  public CloudDecodeMsg createLastHistoryResponseMsg() { return new SentienceLastHistoryResponseV1(); }
  
  @Override
  public CloudEncodeMsg createHistoryUpdateMsg(NiagaraMessageType messageType) {
    // The caller's message type is passed straight to the new message along with the device.
    return new SentienceHistoryUpdateV1(cloudDevice, messageType);
  }

  @Override
  public CloudDecodeMsg createSystemCommandRequestMsg() { return new SentienceSystemCommandRequestV1(); }

  @Override
  public CloudEncodeMsg createSystemCommandResponseMsg() {
    return new SentienceSystemCommandResponseV1(cloudDevice);
  }

  @Override
  public CloudEncodeMsg createNewEventRequestMsg() { return new NewEventMessageRequestV2(cloudDevice); }

  @Override
  public CloudEncodeMsg createSystemInfoMsg() {
    return new SentienceSystemInfoMessageV1(cloudDevice);
  }

  @Override
  public CloudMessage decodeMessage(String serviceId, byte[] decodedFileArray, Map<String, String> prop)
  {
    // Each branch needs both the object type and the object version to match. AlarmAckRequest
    // needs version "2" and every other type needs "1", so objecttype "PointReadCommand" with
    // objectversion "2" matches nothing and yields null; a missing key also gives null, which no
    // branch equals. Messages come from the device's factory rather than this instance, so
    // cloudDevice must be set, but it is only touched once a branch matches.
    CloudDecodeMsg msg = null;
    if (SentienceCloudConstants.POINT_READ_COMMAND.equals(prop.get(SentienceCloudConstants.OBJECTTYPE)) && "1".equals(prop.get(SentienceCloudConstants.OBJECTVERSION))) {
      msg = cloudDevice.getFactory().createPointReadRequestMsg();
    } else if (SentienceCloudConstants.MULTI_POINT_READ_COMMAND.equals(prop.get(SentienceCloudConstants.OBJECTTYPE)) && "1".equals(prop.get(SentienceCloudConstants.OBJECTVERSION))) {
      msg = cloudDevice.getFactory().createMultiPointReadRequestMsg();
    } else if (SentienceCloudConstants.POINT_WRITE_COMMAND.equals(prop.get(SentienceCloudConstants.OBJECTTYPE)) && "1".equals(prop.get(SentienceCloudConstants.OBJECTVERSION))) {
      msg = cloudDevice.getFactory().createPointWriteRequestMsg();
    } else if (SentienceCloudConstants.MULTI_POINT_WRITE_COMMAND.equals(prop.get(SentienceCloudConstants.OBJECTTYPE)) && "1".equals(prop.get(SentienceCloudConstants.OBJECTVERSION))) {
      msg = cloudDevice.getFactory().createMultiPointWriteRequestMsg();
    } else if ("AlarmAckRequest".equals(prop.get(SentienceCloudConstants.OBJECTTYPE)) && "2".equals(prop.get(SentienceCloudConstants.OBJECTVERSION))) {
      msg = cloudDevice.getFactory().createAlarmAckRequestMsg();
    } else if ("GetLastHistoryTimestampResponse".equals(prop.get(SentienceCloudConstants.OBJECTTYPE)) && "1".equals(prop.get(SentienceCloudConstants.OBJECTVERSION))) {
      msg = cloudDevice.getFactory().createLastHistoryResponseMsg();
    } else if (SentienceCloudConstants.SYSTEM_COMMAND.equals(prop.get(SentienceCloudConstants.OBJECTTYPE)) && "1".equals(prop.get(SentienceCloudConstants.OBJECTVERSION))) {
      msg = cloudDevice.getFactory().createSystemCommandRequestMsg();
    }
    
    if (msg != null) {
      // The bytes become a String in the platform default charset before the message parses that
      // text.
      msg.decode(new String(decodedFileArray));
    }
    // null tells the caller that the payload's type is not one this factory handles.
    return (msg);
  }

  @Override
  public Map<String, String> getCloudMessageMapping()
  {
    // A fresh map is built on each call, so callers may change it freely. Keys name generic cloud
    // message kinds and values are Sentience object types; all seven values are exactly the types
    // decodeMessage recognizes.
    Map<String, String> classRegistrations = new HashMap<String, String>();
    classRegistrations.put("CloudPointReadRequest", SentienceCloudConstants.POINT_READ_COMMAND);
    classRegistrations.put("CloudMultiPointReadRequest", SentienceCloudConstants.MULTI_POINT_READ_COMMAND);
    classRegistrations.put("CloudPointWriteRequest", SentienceCloudConstants.POINT_WRITE_COMMAND);
    classRegistrations.put("CloudMultiPointWriteRequest", SentienceCloudConstants.MULTI_POINT_WRITE_COMMAND);
    classRegistrations.put("CloudAlarmAckRequest", "AlarmAckRequest");
    classRegistrations.put("CloudLastHistoryResponse", "GetLastHistoryTimestampResponse");
    classRegistrations.put("CloudCommandsResponse", SentienceCloudConstants.SYSTEM_COMMAND);
    return classRegistrations;
  }
  
  @Override
  public void setDevice(BCloudDevice d)
  {
    // Replaces any earlier device; messages already created keep whatever device they were given.
    this.cloudDevice = d;
  }  

  /**
   * Null until setDevice runs.
   */
  private BCloudDevice cloudDevice;
}
