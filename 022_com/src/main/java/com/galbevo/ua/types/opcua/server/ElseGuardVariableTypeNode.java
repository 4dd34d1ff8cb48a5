/*
 * Concrete server node for the else guard variable type. afterCreate only runs the base setup,
 * including any registered static initializer.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

/**
 * <b>Server type class extension</b> for <i>ElseGuardVariableType</i> type Node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15317")
public class ElseGuardVariableTypeNode extends ElseGuardVariableTypeNodeBase {
	protected ElseGuardVariableTypeNode(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
	}
}
