package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the AliasNameType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23455")
public class AliasNameTypeNode extends BaseObjectTypeNode {
  /**
   * The Object node class is fixed by BaseObjectTypeNode; this constructor only forwards
   * parameters.
   */
  protected AliasNameTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
