package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SelectionListType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=16309")
public class SelectionListTypeNode extends BaseDataVariableTypeNode {
  /**
   * Passes the parameters unchanged to BaseDataVariableTypeNode; nothing else is set up here.
   */
  protected SelectionListTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
