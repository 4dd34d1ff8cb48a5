package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the HttpsCertificateType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=12558")
public class HttpsCertificateTypeNode extends CertificateTypeNode {
  /**
   * Protected, so only subclasses and package classes build it; parameters go straight to
   * CertificateTypeNode.
   */
  protected HttpsCertificateTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
