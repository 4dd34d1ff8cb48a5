package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ProgramDiagnosticType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2380")
public class ProgramDiagnosticTypeNode extends BaseDataVariableTypeNode {
  /**
   * Empty pass-through to BaseDataVariableTypeNode; ProgramDiagnostic2TypeNode does not inherit
   * from this class.
   */
  protected ProgramDiagnosticTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
