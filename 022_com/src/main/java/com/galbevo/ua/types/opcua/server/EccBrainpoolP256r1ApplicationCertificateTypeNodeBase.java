/*
 * Gives Brainpool P256r1 application certificate nodes their own shared initializer, placed under
 * the general Ecc certificate node. Because afterCreate calls super first, creating a P256r1 node
 * runs the general certificate setup, then any initializer registered on
 * EccApplicationCertificateTypeNodeBase, and only then the initializer kept here. Method calls go
 * up the same chain unchanged.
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
import com.galbevo.ua.types.opcua.EccBrainpoolP256r1ApplicationCertificateType;

/**
 * The ns=0;i=23540 "EccBrainpoolP256r1ApplicationCertificateType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23540")
public abstract class EccBrainpoolP256r1ApplicationCertificateTypeNodeBase extends EccApplicationCertificateTypeNode implements EccBrainpoolP256r1ApplicationCertificateType {
	/**
	 * This slot is separate from the Ecc parent's slot, so registering one initializer does not
	 * affect the other; both may run for the same node.
	 */
	private static GeneratedNodeInitializer<EccBrainpoolP256r1ApplicationCertificateTypeNode> eccBrainpoolP256r1ApplicationCertificateTypeNodeInitializer;

	protected EccBrainpoolP256r1ApplicationCertificateTypeNodeBase(UaNode.Parameters params) {
		super(params);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// The parent chain has already applied its Ecc initializer at this point, so this
		// initializer can overwrite values the parent set.
		GeneratedNodeInitializer<EccBrainpoolP256r1ApplicationCertificateTypeNode> initializer = getEccBrainpoolP256r1ApplicationCertificateTypeNodeInitializer();
		if (initializer != null) {
			// This object must be a EccBrainpoolP256r1ApplicationCertificateTypeNode, or the cast
			// throws ClassCastException.
			initializer.init((EccBrainpoolP256r1ApplicationCertificateTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<EccBrainpoolP256r1ApplicationCertificateTypeNode> getEccBrainpoolP256r1ApplicationCertificateTypeNodeInitializer() {
		return eccBrainpoolP256r1ApplicationCertificateTypeNodeInitializer;
	}

	/**
	 * Set the eccBrainpoolP256r1ApplicationCertificateTypeNodeInitializer to set initial values for the new EccBrainpoolP256r1ApplicationCertificateTypeNode instances.
	 * @param eccBrainpoolP256r1ApplicationCertificateTypeNodeInitializer
	 */
	public static void setEccBrainpoolP256r1ApplicationCertificateTypeNodeInitializer(GeneratedNodeInitializer<EccBrainpoolP256r1ApplicationCertificateTypeNode> eccBrainpoolP256r1ApplicationCertificateTypeNodeInitializer) {
		// The new initializer takes effect for later P256r1 nodes only; passing null disables it.
		EccBrainpoolP256r1ApplicationCertificateTypeNodeBase.eccBrainpoolP256r1ApplicationCertificateTypeNodeInitializer = eccBrainpoolP256r1ApplicationCertificateTypeNodeInitializer;
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId objectId,
			Variant[] inputArguments, StatusCode[] inputArgumentResults,
			DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		// The call is delegated unchanged through the Ecc certificate node and on to its parents.
		return super.callMethod(serviceContext, objectId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
