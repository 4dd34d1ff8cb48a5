package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the IIeeeBaseTsnTrafficSpecificationType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=24179")
public class IIeeeBaseTsnTrafficSpecificationTypeNode extends BaseInterfaceTypeNode {
  /**
   * Only constructor, so any subclass must hand its UaNode.Parameters to this one; all behaviour
   * comes from BaseInterfaceTypeNode.
   */
  protected IIeeeBaseTsnTrafficSpecificationTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
