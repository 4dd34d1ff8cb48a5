package com.galbevo.ua.types.opcua;

import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.stack.builtintypes.StatusCode;

/**
 * What a node of the AuditSecurityEventType type offers.
 */
public interface AuditSecurityEventType {
  /**
   * StatusCodeId carries a StatusCode value; the getter and setter must agree on that type.
   */
  UaProperty getStatusCodeIdNode();
  StatusCode getStatusCodeId();
  void setStatusCodeId(StatusCode value);
}
