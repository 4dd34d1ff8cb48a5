/*
 * Server node for the NIST P-384 ECC application certificate type, extending the generic ECC
 * certificate node. One static initializer is shared by every instance. afterCreate completes the
 * parent setup and then passes the node to that initializer when one is set. Method calls go
 * straight to the parent class.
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
import com.galbevo.ua.types.opcua.EccNistP384ApplicationCertificateType;

/**
 * Base class for <i>EccNistP384ApplicationCertificateType</i> type Node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23539")
public abstract class EccNistP384ApplicationCertificateTypeNodeBase extends EccApplicationCertificateTypeNode implements EccNistP384ApplicationCertificateType {
	/**
	 * Static, so one value covers all P-384 nodes. A null value, the start state, means no extra
	 * setup.
	 */
	private static GeneratedNodeInitializer<EccNistP384ApplicationCertificateTypeNode> eccNistP384Initializer;

	protected EccNistP384ApplicationCertificateTypeNodeBase(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// Read at each creation, so replacing it changes only nodes created afterwards.
		final GeneratedNodeInitializer initializer = getEccNistP384ApplicationCertificateTypeNodeInitializer();
		if (initializer != null) {
			// The cast throws ClassCastException unless the object is the concrete P-384 node
			// class or one of its subclasses.
			initializer.init((EccNistP384ApplicationCertificateTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<EccNistP384ApplicationCertificateTypeNode> getEccNistP384ApplicationCertificateTypeNodeInitializer() {
		return eccNistP384Initializer;
	}

	public static void setEccNistP384ApplicationCertificateTypeNodeInitializer(
			GeneratedNodeInitializer<EccNistP384ApplicationCertificateTypeNode> initializer) {
		eccNistP384Initializer = initializer;
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId methodId, Variant[] inputArguments,
			StatusCode[] inputArgumentResults, DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
