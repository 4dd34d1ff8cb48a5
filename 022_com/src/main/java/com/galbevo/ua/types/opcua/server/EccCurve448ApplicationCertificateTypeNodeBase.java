/*
 * Server node for the Curve448 ECC application certificate type, built on the generic ECC
 * certificate node. One static initializer is shared by every instance. afterCreate runs the
 * parent setup and then passes the node to that initializer if one is set. Method calls go
 * unchanged to the parent class, so this type handles none of its own.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.opcua.EccCurve448ApplicationCertificateType;

/**
 * Base class for <i>EccCurve448ApplicationCertificateType</i> type Node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23543")
public abstract class EccCurve448ApplicationCertificateTypeNodeBase extends EccApplicationCertificateTypeNode implements EccCurve448ApplicationCertificateType {
	/**
	 * Static, so one value applies to all nodes of this type. It stays null, meaning no extra
	 * setup, until the setter is called.
	 */
	private static GeneratedNodeInitializer<EccCurve448ApplicationCertificateTypeNode> eccCurve448Initializer;

	protected EccCurve448ApplicationCertificateTypeNodeBase(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// Runs after the parent's afterCreate, so the initializer sees a node whose inherited
		// parts are already built. Installing the initializer after a node exists has no effect on
		// that node.
		final GeneratedNodeInitializer initializer = getEccCurve448ApplicationCertificateTypeNodeInitializer();
		if (initializer != null) {
			// This cast throws ClassCastException if the object is not an instance of the concrete
			// Curve448 node class.
			initializer.init((EccCurve448ApplicationCertificateTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<EccCurve448ApplicationCertificateTypeNode> getEccCurve448ApplicationCertificateTypeNodeInitializer() {
		return eccCurve448Initializer;
	}

	public static void setEccCurve448ApplicationCertificateTypeNodeInitializer(
			GeneratedNodeInitializer<EccCurve448ApplicationCertificateTypeNode> initializer) {
		eccCurve448Initializer = initializer;
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId methodId, Variant[] inputArguments,
			StatusCode[] inputArgumentResults, DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
