package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SystemOffNormalAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11753")
public class SystemOffNormalAlarmTypeNode extends OffNormalAlarmTypeNode {
  /**
   * Forwards the parameters unchanged to OffNormalAlarmTypeNode; this alarm subtype declares no
   * members.
   */
  protected SystemOffNormalAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
