/*
 * Server node for the else guard variable type, built on the generic guard variable node.
 * afterCreate runs the parent setup first and then passes the node to a static initializer, if one
 * has been set, which every instance shares.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.types.opcua.ElseGuardVariableType;

/**
 * Base class for <i>ElseGuardVariableType</i> type Node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15317")
public abstract class ElseGuardVariableTypeNodeBase extends GuardVariableTypeNode implements ElseGuardVariableType {
	/**
	 * Null until the setter installs one. Nodes created before that get no extra setup.
	 */
	private static GeneratedNodeInitializer<ElseGuardVariableTypeNode> elseGuardVariableInitializer;

	protected ElseGuardVariableTypeNodeBase(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		final GeneratedNodeInitializer initializer = getElseGuardVariableTypeNodeInitializer();
		if (initializer != null) {
			initializer.init((ElseGuardVariableTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<ElseGuardVariableTypeNode> getElseGuardVariableTypeNodeInitializer() {
		return elseGuardVariableInitializer;
	}

	public static void setElseGuardVariableTypeNodeInitializer(GeneratedNodeInitializer<ElseGuardVariableTypeNode> initializer) {
		elseGuardVariableInitializer = initializer;
	}
}
