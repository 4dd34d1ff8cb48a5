package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.ServerNode;
import com.galbevo.ua.stack.core.NodeClass;

/**
 * Node class of the BaseObjectType type, the root of the object node classes.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=58")
public class BaseObjectTypeNode extends ServerNode {
  /**
   * Every object node class is built through here, so its node class is always Object.
   */
  protected BaseObjectTypeNode(UaNode.Parameters parameters) {
    super(parameters, NodeClass.Object);
  }
}
