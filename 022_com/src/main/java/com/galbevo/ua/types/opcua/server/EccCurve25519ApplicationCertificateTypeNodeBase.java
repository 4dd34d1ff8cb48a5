/*
 * Gives Curve25519 application certificate nodes a shared initializer, placed under the general
 * Ecc certificate node. Because afterCreate calls super first, the inherited setup and the
 * Ecc-level initializer are applied before the Curve25519 initializer, if one is registered.
 * Methods are not handled here; every call is forwarded to the parent.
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
import com.galbevo.ua.types.opcua.EccCurve25519ApplicationCertificateType;

/**
 * The ns=0;i=23542 "EccCurve25519ApplicationCertificateType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23542")
public abstract class EccCurve25519ApplicationCertificateTypeNodeBase extends EccApplicationCertificateTypeNode implements EccCurve25519ApplicationCertificateType {
	/**
	 * This static slot is shared by all Curve25519 nodes and is independent of the Ecc parent's
	 * slot.
	 */
	private static GeneratedNodeInitializer<EccCurve25519ApplicationCertificateTypeNode> eccCurve25519ApplicationCertificateTypeNodeInitializer;

	protected EccCurve25519ApplicationCertificateTypeNodeBase(UaNode.Parameters params) {
		super(params);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// Values set by this initializer win over those set by the Ecc initializer, because this
		// one runs after it.
		GeneratedNodeInitializer<EccCurve25519ApplicationCertificateTypeNode> initializer = getEccCurve25519ApplicationCertificateTypeNodeInitializer();
		if (initializer != null) {
			// This object must be a EccCurve25519ApplicationCertificateTypeNode, or
			// ClassCastException is thrown.
			initializer.init((EccCurve25519ApplicationCertificateTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<EccCurve25519ApplicationCertificateTypeNode> getEccCurve25519ApplicationCertificateTypeNodeInitializer() {
		return eccCurve25519ApplicationCertificateTypeNodeInitializer;
	}

	/**
	 * Set the eccCurve25519ApplicationCertificateTypeNodeInitializer to set initial values for the new EccCurve25519ApplicationCertificateTypeNode instances.
	 * @param eccCurve25519ApplicationCertificateTypeNodeInitializer
	 */
	public static void setEccCurve25519ApplicationCertificateTypeNodeInitializer(GeneratedNodeInitializer<EccCurve25519ApplicationCertificateTypeNode> eccCurve25519ApplicationCertificateTypeNodeInitializer) {
		// The change applies from the next node creation onward.
		EccCurve25519ApplicationCertificateTypeNodeBase.eccCurve25519ApplicationCertificateTypeNodeInitializer = eccCurve25519ApplicationCertificateTypeNodeInitializer;
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId objectId,
			Variant[] inputArguments, StatusCode[] inputArgumentResults,
			DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		// The call is forwarded unchanged to the Ecc certificate node's handling.
		return super.callMethod(serviceContext, objectId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
