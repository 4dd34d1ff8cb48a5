package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TargetVariablesType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15111")
public class TargetVariablesTypeNode extends SubscribedDataSetTypeNode {
  /**
   * Forwards the parameters to SubscribedDataSetTypeNode, which passes them on to
   * BaseObjectTypeNode.
   */
  protected TargetVariablesTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
