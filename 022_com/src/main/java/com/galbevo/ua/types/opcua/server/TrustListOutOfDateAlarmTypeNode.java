package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TrustListOutOfDateAlarmType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=19297")
public class TrustListOutOfDateAlarmTypeNode extends SystemOffNormalAlarmTypeNode {
  /**
   * Passes the parameters on unchanged; this class adds no members beyond its type definition id.
   */
  protected TrustListOutOfDateAlarmTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
