/*
 * Server node for the exclusive level alarm type, built on the exclusive limit alarm node with no
 * members of its own beyond initialization. afterCreate completes the parent setup first and then
 * passes the node to a static initializer shared by every instance, when one is set. Method calls
 * are forwarded unchanged to the parent class.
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
import com.galbevo.ua.types.opcua.ExclusiveLevelAlarmType;

/**
 * Base class for <i>ExclusiveLevelAlarmType</i> type Node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=9482")
public abstract class ExclusiveLevelAlarmTypeNodeBase extends ExclusiveLimitAlarmTypeNode implements ExclusiveLevelAlarmType {
	/**
	 * Static, so one value applies to all level alarm nodes. A null value means no extra setup.
	 */
	private static GeneratedNodeInitializer<ExclusiveLevelAlarmTypeNode> exclusiveLevelAlarmInitializer;

	protected ExclusiveLevelAlarmTypeNodeBase(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// Read at each creation, so a later setter call affects only nodes created after it.
		final GeneratedNodeInitializer initializer = getExclusiveLevelAlarmTypeNodeInitializer();
		if (initializer != null) {
			// The cast throws ClassCastException unless the object is the concrete level alarm
			// node class or one of its subclasses.
			initializer.init((ExclusiveLevelAlarmTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<ExclusiveLevelAlarmTypeNode> getExclusiveLevelAlarmTypeNodeInitializer() {
		return exclusiveLevelAlarmInitializer;
	}

	public static void setExclusiveLevelAlarmTypeNodeInitializer(
			GeneratedNodeInitializer<ExclusiveLevelAlarmTypeNode> initializer) {
		exclusiveLevelAlarmInitializer = initializer;
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId methodId, Variant[] inputArguments,
			StatusCode[] inputArgumentResults, DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
