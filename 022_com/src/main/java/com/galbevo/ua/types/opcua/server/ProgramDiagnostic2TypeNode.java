package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ProgramDiagnostic2Type type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15383")
public class ProgramDiagnostic2TypeNode extends BaseDataVariableTypeNode {
  /**
   * Not a subclass of ProgramDiagnosticTypeNode; both extend BaseDataVariableTypeNode directly and
   * forward parameters unchanged.
   */
  protected ProgramDiagnostic2TypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
