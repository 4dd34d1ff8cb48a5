package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * Node class of the CertificateDirectoryType type; its children are reached by browse name.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=63")
public class CertificateDirectoryTypeNode extends DirectoryTypeNode {
  /**
   * As a subclass of DirectoryTypeNode, it is also accepted by every DirectoryType method handler
   * interface.
   */
  protected CertificateDirectoryTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }
}
