/*
 * Concrete variable node for the discrete item type; its initialization lives in the base.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * The ns=0;i=2372 "DiscreteItemType" OPC UA VariableType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2372")
public class DiscreteItemTypeNode extends DiscreteItemTypeNodeBase {

	protected DiscreteItemTypeNode(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		// The super call is what runs the registered initializer and the parent setup.
		super.afterCreate();
	}
}
