package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SessionSecurityDiagnosticsType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2244")
public abstract class SessionSecurityDiagnosticsTypeNodeBase extends BaseDataVariableTypeNode {
  /**
   * Only forwards the parameters to BaseDataVariableTypeNode; the class is abstract yet declares
   * no abstract methods.
   */
  protected SessionSecurityDiagnosticsTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }
}
