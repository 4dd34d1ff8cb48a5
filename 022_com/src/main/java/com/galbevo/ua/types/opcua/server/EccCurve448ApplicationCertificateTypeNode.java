/*
 * Concrete node for the Curve448 certificate type; its base provides the shared initializer hook.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * The ns=0;i=23543 "EccCurve448ApplicationCertificateType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23543")
public class EccCurve448ApplicationCertificateTypeNode extends EccCurve448ApplicationCertificateTypeNodeBase {

	protected EccCurve448ApplicationCertificateTypeNode(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		// Calling super runs the parent setup along with any initializers registered further up
		// the chain.
		super.afterCreate();
	}
}
