package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the SessionDiagnosticsVariableType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2197")
public abstract class SessionDiagnosticsVariableTypeNodeBase extends BaseDataVariableTypeNode {
  /**
   * Only forwards the parameters; although the class is abstract, it declares no abstract methods
   * for subclasses to supply.
   */
  protected SessionDiagnosticsVariableTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }
}
