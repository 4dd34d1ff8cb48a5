package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the RationalNumberType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17709")
public class RationalNumberTypeNode extends BaseDataVariableTypeNode {
  /**
   * Passes the parameters unchanged to BaseDataVariableTypeNode; this subtype declares no members
   * of its own.
   */
  protected RationalNumberTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
