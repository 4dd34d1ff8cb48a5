package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IIetfBaseNetworkInterfaceType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24148")
public class IIetfBaseNetworkInterfaceTypeNode extends BaseInterfaceTypeNode {
  /**
   * Only constructor, so every subclass must pass its parameters through here; behaviour comes
   * from BaseInterfaceTypeNode.
   */
  protected IIetfBaseNetworkInterfaceTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
