package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ReaderGroupType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17999")
public class ReaderGroupTypeNode extends PubSubGroupTypeNode {
  /**
   * Forwards the parameters to PubSubGroupTypeNode, which passes them unchanged to
   * BaseObjectTypeNode.
   */
  protected ReaderGroupTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
