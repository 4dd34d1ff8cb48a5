package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NamespaceMetadataType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11616")
public class NamespaceMetadataTypeNode extends BaseObjectTypeNode {
  /**
   * Empty pass-through to BaseObjectTypeNode; the parameters are neither checked nor changed here.
   */
  protected NamespaceMetadataTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
