/*
 * Concrete node for the Brainpool P384r1 certificate type; all of its setup is done through its
 * base class.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * The ns=0;i=23541 "EccBrainpoolP384r1ApplicationCertificateType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23541")
public class EccBrainpoolP384r1ApplicationCertificateTypeNode extends EccBrainpoolP384r1ApplicationCertificateTypeNodeBase {

	protected EccBrainpoolP384r1ApplicationCertificateTypeNode(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		// Calling super runs the Ecc initializer first and then the P384r1 initializer registered
		// on the base.
		super.afterCreate();
	}
}
