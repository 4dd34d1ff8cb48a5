package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the WriterGroupMessageType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17998")
public class WriterGroupMessageTypeNode extends BaseObjectTypeNode {
  /**
   * Only forwards the parameters; all behaviour is inherited from the object type node.
   */
  protected WriterGroupMessageTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
