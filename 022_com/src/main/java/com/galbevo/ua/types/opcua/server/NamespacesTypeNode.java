package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the NamespacesType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11645")
public class NamespacesTypeNode extends BaseObjectTypeNode {
  /**
   * Only constructor, so any subclass must pass its parameters here; behaviour comes from
   * BaseObjectTypeNode.
   */
  protected NamespacesTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
