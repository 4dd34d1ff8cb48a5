/*
 * Concrete server node for the exclusive limit alarm type, which the deviation and level alarm
 * bases extend. afterCreate only runs the base setup.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * <b>Server type class extension</b> for <i>ExclusiveLimitAlarmType</i> type Node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=9341")
public class ExclusiveLimitAlarmTypeNode extends ExclusiveLimitAlarmTypeNodeBase {
	protected ExclusiveLimitAlarmTypeNode(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
	}
}
