package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the BitFieldType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32431")
public class BitFieldTypeNode extends BaseDataVariableTypeNode {
  /**
   * Protected, so only subclasses and classes in this package construct it; parameters pass
   * unchanged to BaseDataVariableTypeNode.
   */
  protected BitFieldTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
