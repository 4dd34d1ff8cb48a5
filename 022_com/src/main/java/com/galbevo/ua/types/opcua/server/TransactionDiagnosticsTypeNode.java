package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the TransactionDiagnosticsType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=32286")
public class TransactionDiagnosticsTypeNode extends BaseObjectTypeNode {
  /**
   * Only forwards the parameters; everything beyond the type definition id comes from the
   * supertype.
   */
  protected TransactionDiagnosticsTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
