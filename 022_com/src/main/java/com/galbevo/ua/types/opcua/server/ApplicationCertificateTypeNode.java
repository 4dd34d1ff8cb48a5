package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the ApplicationCertificateType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12557")
public class ApplicationCertificateTypeNode extends CertificateTypeNode {
  /**
   * Adds no members; parameters are forwarded unchanged to the CertificateTypeNode constructor.
   */
  protected ApplicationCertificateTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
