/*
 * Concrete server node for the NIST P-384 ECC certificate type. Its afterCreate only runs the base
 * setup, including any registered initializer.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * <b>Server type class extension</b> for <i>EccNistP384ApplicationCertificateType</i> type Node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23539")
public class EccNistP384ApplicationCertificateTypeNode extends EccNistP384ApplicationCertificateTypeNodeBase {
	protected EccNistP384ApplicationCertificateTypeNode(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
	}
}
