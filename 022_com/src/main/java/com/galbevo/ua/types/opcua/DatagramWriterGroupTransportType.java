package com.galbevo.ua.types.opcua;

import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.core.TransmitQosDataType;
import com.galbevo.ua.types.opcua.server.NetworkAddressTypeNode;

/**
 * What a node of the DatagramWriterGroupTransportType type offers.
 */
public interface DatagramWriterGroupTransportType {
  /**
   * Each property has a node accessor, a getter and a setter; keep the three types matching.
   */
  UaProperty getDiscoveryAnnounceRateNode();
  UnsignedInteger getDiscoveryAnnounceRate();
  void setDiscoveryAnnounceRate(UnsignedInteger value);
  UaProperty getTopicNode();
  String getTopic();
  void setTopic(String value);
  UaProperty getQosCategoryNode();
  String getQosCategory();
  void setQosCategory(String value);
  UaProperty getMessageRepeatDelayNode();
  Double getMessageRepeatDelay();
  void setMessageRepeatDelay(Double value);
  UaProperty getMessageRepeatCountNode();
  UnsignedByte getMessageRepeatCount();
  void setMessageRepeatCount(UnsignedByte value);
  UaProperty getDatagramQosNode();
  TransmitQosDataType[] getDatagramQos();
  void setDatagramQos(TransmitQosDataType[] value);
  /**
   * Address is the only child without a getter and setter. Its contents are reached through the
   * returned NetworkAddressTypeNode.
   */
  NetworkAddressTypeNode getAddressNode();
}
