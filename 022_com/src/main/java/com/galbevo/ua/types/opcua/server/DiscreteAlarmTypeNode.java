/*
 * Concrete node class for the discrete alarm type; all setup comes from its base.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * The ns=0;i=10523 "DiscreteAlarmType" OPC UA ObjectType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=10523")
public class DiscreteAlarmTypeNode extends DiscreteAlarmTypeNodeBase {

	protected DiscreteAlarmTypeNode(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		// Calling super runs the base's registered initializer.
		super.afterCreate();
	}
}
