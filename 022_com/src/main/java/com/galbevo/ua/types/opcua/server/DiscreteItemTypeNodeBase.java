/*
 * Adds a shared, optional initialization step to data-item variable nodes of the discrete item
 * kind. When a node is created, afterCreate finishes the inherited data-item setup and then passes
 * the node to the static initializer, if one is set. It has no method-call override and no extra
 * properties.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.types.opcua.DiscreteItemType;

/**
 * The ns=0;i=2372 "DiscreteItemType" OPC UA VariableType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2372")
public abstract class DiscreteItemTypeNodeBase extends DataItemTypeNode implements DiscreteItemType {
	/**
	 * A single static slot holds the initializer for all instances; null means no extra setup.
	 */
	private static GeneratedNodeInitializer<DiscreteItemTypeNode> discreteItemTypeNodeInitializer;

	protected DiscreteItemTypeNodeBase(UaNode.Parameters params) {
		super(params);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// Running the parent setup first means the initializer receives a fully set-up data item.
		GeneratedNodeInitializer<DiscreteItemTypeNode> initializer = getDiscreteItemTypeNodeInitializer();
		if (initializer != null) {
			initializer.init((DiscreteItemTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<DiscreteItemTypeNode> getDiscreteItemTypeNodeInitializer() {
		return discreteItemTypeNodeInitializer;
	}

	/**
	 * Set the discreteItemTypeNodeInitializer to set initial values for the new DiscreteItemTypeNode instances.
	 * @param discreteItemTypeNodeInitializer
	 */
	public static void setDiscreteItemTypeNodeInitializer(GeneratedNodeInitializer<DiscreteItemTypeNode> discreteItemTypeNodeInitializer) {
		// The change affects only variables created afterwards.
		DiscreteItemTypeNodeBase.discreteItemTypeNodeInitializer = discreteItemTypeNodeInitializer;
	}
}
