/*
 * Gives a discrete alarm node its own optional, shared initialization hook and adds no properties
 * beyond the inherited alarm-condition ones. When a node is created, afterCreate first finishes
 * the parent setup and then hands the node to the static initializer, if one is registered. Method
 * calls are passed straight to the parent class.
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
import com.galbevo.ua.types.opcua.DiscreteAlarmType;

/**
 * The ns=0;i=10523 "DiscreteAlarmType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=10523")
public abstract class DiscreteAlarmTypeNodeBase extends AlarmConditionTypeNode implements DiscreteAlarmType {
	/**
	 * One static slot is shared by every instance; it is null until a setter call registers
	 * something.
	 */
	private static GeneratedNodeInitializer<DiscreteAlarmTypeNode> discreteAlarmTypeNodeInitializer;

	protected DiscreteAlarmTypeNodeBase(UaNode.Parameters params) {
		super(params);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// The parent setup runs first, so the initializer sees fully prepared alarm state; when no
		// initializer is registered, this step is skipped.
		GeneratedNodeInitializer<DiscreteAlarmTypeNode> initializer = getDiscreteAlarmTypeNodeInitializer();
		if (initializer != null) {
			// The cast requires this object to be a DiscreteAlarmTypeNode; any other subclass
			// throws ClassCastException.
			initializer.init((DiscreteAlarmTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<DiscreteAlarmTypeNode> getDiscreteAlarmTypeNodeInitializer() {
		return discreteAlarmTypeNodeInitializer;
	}

	/**
	 * Set the discreteAlarmTypeNodeInitializer to set initial values for the new DiscreteAlarmTypeNode instances.
	 * @param discreteAlarmTypeNodeInitializer
	 */
	public static void setDiscreteAlarmTypeNodeInitializer(GeneratedNodeInitializer<DiscreteAlarmTypeNode> discreteAlarmTypeNodeInitializer) {
		// The new initializer applies only to nodes created after this call.
		DiscreteAlarmTypeNodeBase.discreteAlarmTypeNodeInitializer = discreteAlarmTypeNodeInitializer;
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId objectId,
			Variant[] inputArguments, StatusCode[] inputArgumentResults,
			DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		// There is no type-specific method handling here; each call falls through to the
		// alarm-condition implementation.
		return super.callMethod(serviceContext, objectId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
