package com.tridium.nc.devices;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.sentience.SentienceRegisterCmdRequestV1;

import java.util.List;
import java.util.Map;

/**
 * Creates the protocol specific messages and handlers for one cloud device; setDevice must be
 * called before messages that need the device are created.
 */
public interface CloudProtocolFactory
{
  //Incase of alarms
  CloudEncodeMsg createNewAlarmMsg();

  CloudEncodeMsg createAlarmChangedMsg();

  CloudEncodeMsg createBatchAlarmMsg();

  //Incase of registration
  CloudEncodeMsg createRegisterCmdRequestMsg(List<SentienceRegisterCmdRequestV1.RegisterCommandTypes> commandlist);

  //Incase of alarm ack
  CloudDecodeMsg createAlarmAckRequestMsg();
  
  CloudEncodeMsg createAlarmAckResponseMsg();
  
  //Incase of read request
  CloudDecodeMsg createPointReadRequestMsg();
  
  //Incase of read response
  CloudEncodeMsg createPointReadResponseMsg();

  CloudDecodeMsg createMultiPointReadRequestMsg();

  CloudEncodeMsg createMultiPointReadResponseMsg();

  /**
   * Returns a handler that performs point reads for decoded read requests.
   */
  CloudReadHandler createReadHandler();
  
  //Incase of write request
  CloudDecodeMsg createPointWriteRequestMsg();

  CloudEncodeMsg createPointWriteResponseMsg();

  CloudDecodeMsg createMultiPointWriteRequestMsg();

  CloudEncodeMsg createMultiPointWriteResponseMsg();

  /**
   * Returns a handler that performs point writes for decoded write requests.
   */
  CloudWriteHandler createWriteHandler();

  //History
  CloudEncodeMsg createHistoryUpdateMsg(NiagaraMessageType messageType);

  CloudEncodeMsg createLastHistoryRequestMsg();

  CloudDecodeMsg createLastHistoryResponseMsg();

  //System Commands
  CloudDecodeMsg createSystemCommandRequestMsg();

  CloudEncodeMsg createSystemCommandResponseMsg();

  //Events (BEvent)
  CloudEncodeMsg createNewEventRequestMsg();

  CloudEncodeMsg createSystemInfoMsg();


  //Response Decode Messages
  //Decodes an incoming payload into the matching request message, based on the
  //message properties; returns null if no message type matches.
  CloudMessage decodeMessage(String serviceId, byte[] decodedFileArray, Map<String, String> prop);

  /**
   *  Map for message mapping for a cloud message class to objectType property.
   *  This map contains mapping for the Messages implemented in this Factory
   * @return Map containing mapping required for the Cloud Message to get loaded.  
   */
  Map<String, String> getCloudMessageMapping();

  void setDevice(BCloudDevice device);
}
