package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AlarmMetricsType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17279")
public class AlarmMetricsTypeNode extends BaseObjectTypeNode {
  /**
   * Parameters pass unchanged; BaseObjectTypeNode fixes the node class to Object.
   */
  protected AlarmMetricsTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
