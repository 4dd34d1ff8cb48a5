package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IVlanIdType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=25218")
public class IVlanIdTypeNode extends BaseInterfaceTypeNode {
  /**
   * Adds nothing beyond BaseInterfaceTypeNode; the parameters are passed on as given, with no
   * check here.
   */
  protected IVlanIdTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
