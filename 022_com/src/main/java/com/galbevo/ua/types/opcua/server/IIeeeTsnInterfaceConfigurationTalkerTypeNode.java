package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IIeeeTsnInterfaceConfigurationTalkerType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24191")
public class IIeeeTsnInterfaceConfigurationTalkerTypeNode extends IIeeeTsnInterfaceConfigurationTypeNode {
  /**
   * Same shape as the listener class: an empty pass-through to
   * IIeeeTsnInterfaceConfigurationTypeNode, so both share every change made there.
   */
  protected IIeeeTsnInterfaceConfigurationTalkerTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
