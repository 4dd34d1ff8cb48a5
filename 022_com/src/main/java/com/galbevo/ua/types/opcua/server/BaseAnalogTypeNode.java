package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BaseAnalogType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15318")
public class BaseAnalogTypeNode extends DataItemTypeNode {
  /**
   * The base of the analog node classes here; parameters go unchanged to DataItemTypeNode.
   */
  protected BaseAnalogTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
