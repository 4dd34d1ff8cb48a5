package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the OffNormalAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=10637")
public class OffNormalAlarmTypeNode extends DiscreteAlarmTypeNode {
  /**
   * Protected because InstrumentDiagnosticAlarmTypeNode calls it through super; behaviour comes
   * from DiscreteAlarmTypeNode.
   */
  protected OffNormalAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
