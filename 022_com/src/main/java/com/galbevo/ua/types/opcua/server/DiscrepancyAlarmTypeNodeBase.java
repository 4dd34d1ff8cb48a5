/*
 * Exposes a discrepancy alarm as a server node with three property accessors, for Tolerance,
 * ExpectedTime and TargetValueNode, on top of the alarm-condition behavior it inherits. Each
 * getter finds its property by qualified name in the standard OPC UA namespace and unwraps the
 * stored value. Each setter writes through the same property node. A static initializer, shared by
 * every instance, can be registered so that afterCreate fills in values for each new node once the
 * parent setup has finished.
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
import com.galbevo.ua.types.opcua.DiscrepancyAlarmType;

/**
 * The ns=0;i=17080 "DiscrepancyAlarmType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=17080")
public abstract class DiscrepancyAlarmTypeNodeBase extends AlarmConditionTypeNode implements DiscrepancyAlarmType {
	/**
	 * Static, so one initializer serves every node of this type; it affects only nodes created
	 * after it is set, and it may be null.
	 */
	private static GeneratedNodeInitializer<DiscrepancyAlarmTypeNode> discrepancyAlarmTypeNodeInitializer;

	protected DiscrepancyAlarmTypeNodeBase(UaNode.Parameters params) {
		super(params);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// super.afterCreate runs first so that the inherited setup is complete before the
		// initializer sees the node; a null initializer means nothing extra happens.
		GeneratedNodeInitializer<DiscrepancyAlarmTypeNode> initializer = getDiscrepancyAlarmTypeNodeInitializer();
		if (initializer != null) {
			// The cast works only when this object is a DiscrepancyAlarmTypeNode; any other
			// subclass would throw ClassCastException here.
			initializer.init((DiscrepancyAlarmTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<DiscrepancyAlarmTypeNode> getDiscrepancyAlarmTypeNodeInitializer() {
		return discrepancyAlarmTypeNodeInitializer;
	}

	/**
	 * Set the discrepancyAlarmTypeNodeInitializer to set initial values for the new DiscrepancyAlarmTypeNode instances.
	 * @param discrepancyAlarmTypeNodeInitializer
	 */
	public static void setDiscrepancyAlarmTypeNodeInitializer(GeneratedNodeInitializer<DiscrepancyAlarmTypeNode> discrepancyAlarmTypeNodeInitializer) {
		// Replaces the initializer for all later node creations; passing null turns the extra
		// initialization off.
		DiscrepancyAlarmTypeNodeBase.discrepancyAlarmTypeNodeInitializer = discrepancyAlarmTypeNodeInitializer;
	}

	@Override
	@Optional
	public UaProperty getToleranceNode() {
		// Looks the property up by browse name in the standard namespace and returns null when the
		// node was built without it, which can happen because Tolerance is optional.
		return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "Tolerance"));
	}

	/**
	 * @see DiscrepancyAlarmType#getTolerance()
	 */
	@Override
	@Optional
	public Double getTolerance() {
		UaVariable n = getToleranceNode();
		// Returns null instead of failing when the optional property is absent; when it is
		// present, the value is unwrapped three levels and cast, so a non-Double value throws
		// ClassCastException.
		return n == null ? null : (Double)n.getValue().getValue().getValue();
	}

	/**
	 * @see DiscrepancyAlarmType#setTolerance(Double tolerance)
	 */
	@Override
	@Optional
	public void setTolerance(Double tolerance) {
		UaVariable n = this.getToleranceNode();
		if (n == null) {
			// An absent optional property cannot be written and raises an unchecked exception, so
			// callers must create the node with Tolerance present before they set it.
			throw new RuntimeException("Setting Tolerance failed: does not exist (Optional Nodes must be configured in NodeBuilder)"); }
		try {
			// A StatusException from the write is rethrown unchecked, keeping the interface
			// signature free of checked exceptions.
			n.setValue(tolerance);
		} catch (StatusException e) {
			// This should not happen
			throw new RuntimeException("Setting Tolerance failed unexpectedly", e);
		}
	}

	@Override
	@Mandatory
	public UaProperty getExpectedTimeNode() {
		return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "ExpectedTime"));
	}

	/**
	 * @see DiscrepancyAlarmType#getExpectedTime()
	 */
	@Override
	@Mandatory
	public Double getExpectedTime() {
		UaVariable n = getExpectedTimeNode();
		// ExpectedTime is mandatory, so an absent node is an error here and not a null result.
		if (n == null) {
			throw new RuntimeException("Mandatory node ExpectedTime does not exist"); }
		return (Double)n.getValue().getValue().getValue();
	}

	/**
	 * @see DiscrepancyAlarmType#setExpectedTime(Double expectedTime)
	 */
	@Override
	@Mandatory
	public void setExpectedTime(Double expectedTime) {
		UaVariable n = this.getExpectedTimeNode();
		if (n == null) {
			throw new RuntimeException("Setting ExpectedTime failed: does not exist (Optional Nodes must be configured in NodeBuilder)"); }
		try {
			n.setValue(expectedTime);
		} catch (StatusException e) {
			// This should not happen
			throw new RuntimeException("Setting ExpectedTime failed unexpectedly", e);
		}
	}

	@Override
	@Mandatory
	public UaProperty getTargetValueNodeNode() {
		return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "TargetValueNode"));
	}

	/**
	 * @see DiscrepancyAlarmType#getTargetValueNode()
	 */
	@Override
	@Mandatory
	public NodeId getTargetValueNode() {
		UaVariable n = getTargetValueNodeNode();
		if (n == null) {
			throw new RuntimeException("Mandatory node TargetValueNode does not exist"); }
		// The stored value must be a NodeId; any other type fails the cast with
		// ClassCastException.
		return (NodeId)n.getValue().getValue().getValue();
	}

	/**
	 * @see DiscrepancyAlarmType#setTargetValueNode(NodeId targetValueNode)
	 */
	@Override
	@Mandatory
	public void setTargetValueNode(NodeId targetValueNode) {
		UaVariable n = this.getTargetValueNodeNode();
		if (n == null) {
			throw new RuntimeException("Setting TargetValueNode failed: does not exist (Optional Nodes must be configured in NodeBuilder)"); }
		try {
			n.setValue(targetValueNode);
		} catch (StatusException e) {
			// This should not happen
			throw new RuntimeException("Setting TargetValueNode failed unexpectedly", e);
		}
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId objectId,
			Variant[] inputArguments, StatusCode[] inputArgumentResults,
			DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		// Adds no methods of its own and passes every call up to the inherited alarm-condition
		// handling.
		return super.callMethod(serviceContext, objectId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
