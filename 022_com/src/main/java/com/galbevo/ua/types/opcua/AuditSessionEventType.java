package com.galbevo.ua.types.opcua;

import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.stack.builtintypes.NodeId;

/**
 * What a node of the AuditSessionEventType type offers.
 */
public interface AuditSessionEventType {
  /**
   * SessionId is a NodeId, not a string; the node accessor, getter and setter go together.
   */
  UaProperty getSessionIdNode();
  NodeId getSessionId();
  void setSessionId(NodeId value);
}
