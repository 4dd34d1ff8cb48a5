/*
 * Concrete node for the elliptic-curve application certificate type; it also serves as the parent
 * of the curve-specific certificate nodes.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * The ns=0;i=23537 "EccApplicationCertificateType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23537")
public class EccApplicationCertificateTypeNode extends EccApplicationCertificateTypeNodeBase {

	protected EccApplicationCertificateTypeNode(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		// Calling super runs the inherited setup and the Ecc initializer registered on the base.
		super.afterCreate();
	}
}
