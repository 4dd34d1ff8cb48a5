package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the InstrumentDiagnosticAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=18347")
public class InstrumentDiagnosticAlarmTypeNode extends OffNormalAlarmTypeNode {
  /**
   * Behaviour comes from OffNormalAlarmTypeNode and, through it, DiscreteAlarmTypeNode; the
   * parameters are forwarded unchanged.
   */
  protected InstrumentDiagnosticAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
