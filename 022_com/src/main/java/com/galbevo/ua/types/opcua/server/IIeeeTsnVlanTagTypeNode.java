package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IIeeeTsnVlanTagType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24202")
public class IIeeeTsnVlanTagTypeNode extends BaseInterfaceTypeNode {
  /**
   * Adds nothing beyond BaseInterfaceTypeNode; the parameters go up unchanged, so any check on
   * them happens there.
   */
  protected IIeeeTsnVlanTagTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
