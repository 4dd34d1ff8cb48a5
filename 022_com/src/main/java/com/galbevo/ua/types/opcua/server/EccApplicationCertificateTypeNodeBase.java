/*
 * Adds a shared initialization hook to elliptic-curve application certificate nodes, on top of the
 * general application-certificate node. After creation, afterCreate completes the parent setup and
 * then calls the static initializer, if one is set. Because the curve-specific certificate nodes
 * extend this one, their creation also passes through this hook before their own initializers run.
 * Method calls go to the parent.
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
import com.galbevo.ua.types.opcua.EccApplicationCertificateType;

/**
 * The ns=0;i=23537 "EccApplicationCertificateType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23537")
public abstract class EccApplicationCertificateTypeNodeBase extends ApplicationCertificateTypeNode implements EccApplicationCertificateType {
	/**
	 * A static field, so every Ecc certificate node and every subclass node share the same
	 * initializer.
	 */
	private static GeneratedNodeInitializer<EccApplicationCertificateTypeNode> eccApplicationCertificateTypeNodeInitializer;

	protected EccApplicationCertificateTypeNodeBase(UaNode.Parameters params) {
		super(params);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// The parent setup runs before this initializer; a null field leaves the node as the
		// parent prepared it.
		GeneratedNodeInitializer<EccApplicationCertificateTypeNode> initializer = getEccApplicationCertificateTypeNodeInitializer();
		if (initializer != null) {
			// The cast holds for subclasses as well, because a curve-specific node is also an
			// EccApplicationCertificateTypeNode.
			initializer.init((EccApplicationCertificateTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<EccApplicationCertificateTypeNode> getEccApplicationCertificateTypeNodeInitializer() {
		return eccApplicationCertificateTypeNodeInitializer;
	}

	/**
	 * Set the eccApplicationCertificateTypeNodeInitializer to set initial values for the new EccApplicationCertificateTypeNode instances.
	 * @param eccApplicationCertificateTypeNodeInitializer
	 */
	public static void setEccApplicationCertificateTypeNodeInitializer(GeneratedNodeInitializer<EccApplicationCertificateTypeNode> eccApplicationCertificateTypeNodeInitializer) {
		// Only nodes created after this call, including subclass nodes, see the new initializer.
		EccApplicationCertificateTypeNodeBase.eccApplicationCertificateTypeNodeInitializer = eccApplicationCertificateTypeNodeInitializer;
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId objectId,
			Variant[] inputArguments, StatusCode[] inputArgumentResults,
			DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		// No certificate-specific methods are handled at this level, so the call goes straight up.
		return super.callMethod(serviceContext, objectId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
