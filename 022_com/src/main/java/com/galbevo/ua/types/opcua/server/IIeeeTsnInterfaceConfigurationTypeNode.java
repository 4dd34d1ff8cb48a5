package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IIeeeTsnInterfaceConfigurationType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24188")
public class IIeeeTsnInterfaceConfigurationTypeNode extends BaseInterfaceTypeNode {
  /**
   * Protected rather than private because the Listener and Talker node classes call it through
   * super(parameters).
   */
  protected IIeeeTsnInterfaceConfigurationTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
