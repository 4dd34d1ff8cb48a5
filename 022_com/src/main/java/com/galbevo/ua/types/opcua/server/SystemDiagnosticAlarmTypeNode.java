package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SystemDiagnosticAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18496")
public class SystemDiagnosticAlarmTypeNode extends OffNormalAlarmTypeNode {
  /**
   * Forwards the parameters to OffNormalAlarmTypeNode, the same parent that
   * SystemOffNormalAlarmTypeNode uses.
   */
  protected SystemDiagnosticAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
