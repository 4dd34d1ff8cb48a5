package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NonTransparentRedundancyType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2039")
public class NonTransparentRedundancyTypeNode extends ServerRedundancyTypeNode {
  /**
   * Protected because the Backup and Network redundancy classes call it through super; behaviour
   * comes from ServerRedundancyTypeNode.
   */
  protected NonTransparentRedundancyTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
