/*
 * Server node for the NIST P-256 ECC application certificate type, built on the generic ECC
 * certificate node. One static initializer is shared by every instance. afterCreate finishes the
 * parent setup first and then hands the node to that initializer if one is set. Method calls are
 * forwarded unchanged to the parent class.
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
import com.galbevo.ua.types.opcua.EccNistP256ApplicationCertificateType;

/**
 * Base class for <i>EccNistP256ApplicationCertificateType</i> type Node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23538")
public abstract class EccNistP256ApplicationCertificateTypeNodeBase extends EccApplicationCertificateTypeNode implements EccNistP256ApplicationCertificateType {
	/**
	 * Static, so one value is shared by all P-256 nodes. It is null, meaning no extra setup, until
	 * the setter runs.
	 */
	private static GeneratedNodeInitializer<EccNistP256ApplicationCertificateTypeNode> eccNistP256Initializer;

	protected EccNistP256ApplicationCertificateTypeNodeBase(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// Read on each creation, so a later setter call only affects nodes created after it.
		final GeneratedNodeInitializer initializer = getEccNistP256ApplicationCertificateTypeNodeInitializer();
		if (initializer != null) {
			// The cast throws ClassCastException unless the object is the concrete P-256 node
			// class or one of its subclasses.
			initializer.init((EccNistP256ApplicationCertificateTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<EccNistP256ApplicationCertificateTypeNode> getEccNistP256ApplicationCertificateTypeNodeInitializer() {
		return eccNistP256Initializer;
	}

	public static void setEccNistP256ApplicationCertificateTypeNodeInitializer(
			GeneratedNodeInitializer<EccNistP256ApplicationCertificateTypeNode> initializer) {
		eccNistP256Initializer = initializer;
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId methodId, Variant[] inputArguments,
			StatusCode[] inputArgumentResults, DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
