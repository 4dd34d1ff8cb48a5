package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ExclusiveLimitAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=9341")
public abstract class ExclusiveLimitAlarmTypeNodeBase extends LimitAlarmTypeNode {
  /**
   * Abstract, so only a concrete subclass is built; parameters pass unchanged to
   * LimitAlarmTypeNode.
   */
  protected ExclusiveLimitAlarmTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }
}
