/*
 * Concrete node for the Curve25519 certificate type; it relies entirely on its base for setup.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * The ns=0;i=23542 "EccCurve25519ApplicationCertificateType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23542")
public class EccCurve25519ApplicationCertificateTypeNode extends EccCurve25519ApplicationCertificateTypeNodeBase {

	protected EccCurve25519ApplicationCertificateTypeNode(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		// The super call starts the chain that runs the Ecc initializer and then the Curve25519
		// initializer.
		super.afterCreate();
	}
}
