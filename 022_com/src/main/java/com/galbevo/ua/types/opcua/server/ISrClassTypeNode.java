package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ISrClassType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24169")
public class ISrClassTypeNode extends BaseInterfaceTypeNode {
  /**
   * Protected, so only subclasses and same-package code create it; nothing is added to
   * BaseInterfaceTypeNode.
   */
  protected ISrClassTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
