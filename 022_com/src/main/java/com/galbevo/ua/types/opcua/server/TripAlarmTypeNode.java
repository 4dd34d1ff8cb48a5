package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TripAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=10751")
public class TripAlarmTypeNode extends OffNormalAlarmTypeNode {
  /**
   * Only forwards the parameters; the alarm behaviour comes entirely from the supertype.
   */
  protected TripAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
