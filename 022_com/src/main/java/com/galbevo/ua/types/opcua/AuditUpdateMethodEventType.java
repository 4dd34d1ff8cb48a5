package com.galbevo.ua.types.opcua;

import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.stack.builtintypes.NodeId;

/**
 * What a node of the AuditUpdateMethodEventType type offers.
 */
public interface AuditUpdateMethodEventType {
  UaProperty getInputArgumentsNode();
  /**
   * InputArguments is an untyped Object array, so callers must cast each element themselves.
   */
  Object[] getInputArguments();
  void setInputArguments(Object[] value);
  UaProperty getMethodIdNode();
  NodeId getMethodId();
  void setMethodId(NodeId value);
}
