package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ServerType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2004")
public class ServerTypeNode extends BaseObjectTypeNode {
  /**
   * Passes the parameters straight to BaseObjectTypeNode; nothing else runs here.
   */
  protected ServerTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
