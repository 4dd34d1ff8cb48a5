/*
 * Server node for the exclusive deviation alarm type, extending the exclusive limit alarm node
 * with two NodeId properties, SetpointNode and BaseSetpointNode. Each property is found by
 * qualified name in the standard namespace on every access, so nothing is cached. The two
 * properties fail differently when absent: getting the optional one yields null, while getting the
 * mandatory one throws. Both setters throw RuntimeException. afterCreate runs the parent setup and
 * then a shared static initializer if one is set. Method calls go to the parent class.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.Mandatory;
import com.galbevo.ua.nodes.Optional;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.opcua.ExclusiveDeviationAlarmType;

/**
 * Base class for <i>ExclusiveDeviationAlarmType</i> type Node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=9764")
public abstract class ExclusiveDeviationAlarmTypeNodeBase extends ExclusiveLimitAlarmTypeNode implements ExclusiveDeviationAlarmType {
	/**
	 * Static, so one value applies to all deviation alarm nodes. It is null until the setter runs.
	 */
	private static GeneratedNodeInitializer<ExclusiveDeviationAlarmTypeNode> exclusiveDeviationAlarmInitializer;

	protected ExclusiveDeviationAlarmTypeNodeBase(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		final GeneratedNodeInitializer initializer = getExclusiveDeviationAlarmTypeNodeInitializer();
		if (initializer != null) {
			initializer.init((ExclusiveDeviationAlarmTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<ExclusiveDeviationAlarmTypeNode> getExclusiveDeviationAlarmTypeNodeInitializer() {
		return exclusiveDeviationAlarmInitializer;
	}

	public static void setExclusiveDeviationAlarmTypeNodeInitializer(
			GeneratedNodeInitializer<ExclusiveDeviationAlarmTypeNode> initializer) {
		exclusiveDeviationAlarmInitializer = initializer;
	}

	@Override
	@Optional
	public UaProperty getBaseSetpointNodeNode() {
		// Returns null when the property was not configured on this node.
		return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "BaseSetpointNode"));
	}

	@Override
	@Optional
	public NodeId getBaseSetpointNode() {
		final UaVariable node = getBaseSetpointNodeNode();
		// An absent optional property reads as null rather than an error, so callers must check
		// for it.
		if (node == null) return null;
		// Unwraps the stored value through three getValue calls and casts it to NodeId. A
		// ClassCastException results if the property holds a value of another type.
		return (NodeId) node.getValue().getValue().getValue();
	}

	@Override
	@Optional
	public void setBaseSetpointNode(NodeId value) {
		final UaVariable node = getBaseSetpointNodeNode();
		// Writing needs the property to exist. An absent optional property throws RuntimeException
		// here instead of being created.
		if (node == null) throw new RuntimeException("Setting BaseSetpointNode failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
		try {
			node.setValue(value);
		}
		catch (final StatusException e) {
			// StatusException is checked, so it is wrapped to fit the interface signature. The
			// original is kept as the cause.
			throw new RuntimeException("Setting BaseSetpointNode failed unexpectedly", e);
		}
	}

	@Override
	@Mandatory
	public UaProperty getSetpointNodeNode() {
		return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "SetpointNode"));
	}

	@Override
	@Mandatory
	public NodeId getSetpointNode() {
		final UaVariable node = getSetpointNodeNode();
		// Unlike the optional getter, a missing mandatory property is treated as an error, not
		// returned as null.
		if (node == null) throw new RuntimeException("Mandatory node SetpointNode does not exist");
		return (NodeId) node.getValue().getValue().getValue();
	}

	@Override
	@Mandatory
	public void setSetpointNode(NodeId value) {
		final UaVariable node = getSetpointNodeNode();
		// Fails with RuntimeException if the property was never created.
		if (node == null) throw new RuntimeException("Setting SetpointNode failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
		try {
			node.setValue(value);
		}
		catch (final StatusException e) {
			throw new RuntimeException("Setting SetpointNode failed unexpectedly", e);
		}
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId methodId, Variant[] inputArguments,
			StatusCode[] inputArgumentResults, DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
