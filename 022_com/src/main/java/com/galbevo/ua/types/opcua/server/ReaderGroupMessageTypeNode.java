package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ReaderGroupMessageType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21091")
public class ReaderGroupMessageTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters unchanged to BaseObjectTypeNode; the class declares no fields or
   * methods.
   */
  protected ReaderGroupMessageTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
