package com.galbevo.ua.types.opcua;

import com.galbevo.ua.nodes.UaProperty;

/**
 * What a node of the AuditChannelEventType type offers.
 */
public interface AuditChannelEventType {
  /**
   * SecureChannelId is typed as String here; node accessor, getter and setter go together.
   */
  UaProperty getSecureChannelIdNode();
  String getSecureChannelId();
  void setSecureChannelId(String value);
}
