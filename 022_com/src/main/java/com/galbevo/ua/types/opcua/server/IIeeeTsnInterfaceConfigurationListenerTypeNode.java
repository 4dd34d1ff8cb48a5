package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IIeeeTsnInterfaceConfigurationListenerType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24195")
public class IIeeeTsnInterfaceConfigurationListenerTypeNode extends IIeeeTsnInterfaceConfigurationTypeNode {
  /**
   * Passes the parameters straight up, so this node behaves exactly as
   * IIeeeTsnInterfaceConfigurationTypeNode does; edits to that class reach here.
   */
  protected IIeeeTsnInterfaceConfigurationListenerTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
