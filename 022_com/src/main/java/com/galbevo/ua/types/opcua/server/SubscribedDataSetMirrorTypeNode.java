package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SubscribedDataSetMirrorType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15127")
public class SubscribedDataSetMirrorTypeNode extends SubscribedDataSetTypeNode {
  /**
   * Forwards the parameters to SubscribedDataSetTypeNode, which passes them on to
   * BaseObjectTypeNode unchanged.
   */
  protected SubscribedDataSetMirrorTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
