package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the UserCredentialCertificateType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15181")
public class UserCredentialCertificateTypeNode extends CertificateTypeNode {
  /**
   * Only forwards the parameters; the certificate type behaviour is inherited unchanged from the
   * supertype.
   */
  protected UserCredentialCertificateTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
