package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TransparentRedundancyType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2036")
public class TransparentRedundancyTypeNode extends ServerRedundancyTypeNode {
  /**
   * Passes the parameters straight on; the redundancy behaviour is inherited from the supertype.
   */
  protected TransparentRedundancyTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
