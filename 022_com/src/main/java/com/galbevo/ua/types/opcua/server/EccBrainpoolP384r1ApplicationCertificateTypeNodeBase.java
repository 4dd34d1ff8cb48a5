/*
 * Gives Brainpool P384r1 application certificate nodes their own shared initializer under the
 * general Ecc certificate node. On creation, afterCreate calls super first, so the general
 * certificate setup and the Ecc initializer both finish before the P384r1 initializer, if any, is
 * applied. It has no extra properties, and method calls are passed unchanged to the parent.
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
import com.galbevo.ua.types.opcua.EccBrainpoolP384r1ApplicationCertificateType;

/**
 * The ns=0;i=23541 "EccBrainpoolP384r1ApplicationCertificateType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23541")
public abstract class EccBrainpoolP384r1ApplicationCertificateTypeNodeBase extends EccApplicationCertificateTypeNode implements EccBrainpoolP384r1ApplicationCertificateType {
	/**
	 * This slot is kept apart from the P256r1 and Ecc slots; each type's initializer is registered
	 * on its own.
	 */
	private static GeneratedNodeInitializer<EccBrainpoolP384r1ApplicationCertificateTypeNode> eccBrainpoolP384r1ApplicationCertificateTypeNodeInitializer;

	protected EccBrainpoolP384r1ApplicationCertificateTypeNodeBase(UaNode.Parameters params) {
		super(params);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// Reading the static field here means that an initializer changed after some nodes already
		// exist still applies to new ones.
		GeneratedNodeInitializer<EccBrainpoolP384r1ApplicationCertificateTypeNode> initializer = getEccBrainpoolP384r1ApplicationCertificateTypeNodeInitializer();
		if (initializer != null) {
			// The downcast requires that this object be a
			// EccBrainpoolP384r1ApplicationCertificateTypeNode; any other subclass throws
			// ClassCastException.
			initializer.init((EccBrainpoolP384r1ApplicationCertificateTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<EccBrainpoolP384r1ApplicationCertificateTypeNode> getEccBrainpoolP384r1ApplicationCertificateTypeNodeInitializer() {
		return eccBrainpoolP384r1ApplicationCertificateTypeNodeInitializer;
	}

	/**
	 * Set the eccBrainpoolP384r1ApplicationCertificateTypeNodeInitializer to set initial values for the new EccBrainpoolP384r1ApplicationCertificateTypeNode instances.
	 * @param eccBrainpoolP384r1ApplicationCertificateTypeNodeInitializer
	 */
	public static void setEccBrainpoolP384r1ApplicationCertificateTypeNodeInitializer(GeneratedNodeInitializer<EccBrainpoolP384r1ApplicationCertificateTypeNode> eccBrainpoolP384r1ApplicationCertificateTypeNodeInitializer) {
		// Affects only nodes created later; null switches this step off.
		EccBrainpoolP384r1ApplicationCertificateTypeNodeBase.eccBrainpoolP384r1ApplicationCertificateTypeNodeInitializer = eccBrainpoolP384r1ApplicationCertificateTypeNodeInitializer;
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId objectId,
			Variant[] inputArguments, StatusCode[] inputArgumentResults,
			DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		// No P384r1-specific methods are handled, so each call goes up to the Ecc certificate
		// node.
		return super.callMethod(serviceContext, objectId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
