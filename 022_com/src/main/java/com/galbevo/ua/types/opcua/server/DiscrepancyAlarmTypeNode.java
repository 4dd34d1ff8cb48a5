package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the DiscrepancyAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17080")
public class DiscrepancyAlarmTypeNode extends DiscrepancyAlarmTypeNodeBase {
  /**
   * Protected, so only subclasses and package classes build it; parameters go to
   * DiscrepancyAlarmTypeNodeBase.
   */
  protected DiscrepancyAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
