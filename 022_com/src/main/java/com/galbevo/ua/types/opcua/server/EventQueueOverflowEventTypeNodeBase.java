/*
 * Server event node reporting an event queue overflow, built on the base event node. afterCreate
 * runs the parent setup and then a static initializer shared by every instance, if one is
 * registered. The concrete overflow node sets its source, severity and message after calling this,
 * so those values overwrite anything the initializer wrote to the same fields. Method calls go
 * unchanged to the parent class.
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
import com.galbevo.ua.types.opcua.EventQueueOverflowEventType;

/**
 * Base class for <i>EventQueueOverflowEventType</i> type Node.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=3035")
public abstract class EventQueueOverflowEventTypeNodeBase extends BaseEventTypeNode implements EventQueueOverflowEventType {
	/**
	 * Static, so installing an initializer affects every overflow event node created afterwards.
	 * It is null until then.
	 */
	private static GeneratedNodeInitializer<EventQueueOverflowEventTypeNode> eventQueueOverflowEventInitializer;

	protected EventQueueOverflowEventTypeNodeBase(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		final GeneratedNodeInitializer initializer = getEventQueueOverflowEventTypeNodeInitializer();
		if (initializer != null) {
			// The cast throws ClassCastException unless the object is the concrete overflow event
			// node class or one of its subclasses.
			initializer.init((EventQueueOverflowEventTypeNode) this);
		}
	}

	public static GeneratedNodeInitializer<EventQueueOverflowEventTypeNode> getEventQueueOverflowEventTypeNodeInitializer() {
		return eventQueueOverflowEventInitializer;
	}

	public static void setEventQueueOverflowEventTypeNodeInitializer(
			GeneratedNodeInitializer<EventQueueOverflowEventTypeNode> initializer) {
		eventQueueOverflowEventInitializer = initializer;
	}

	@Override
	public Variant[] callMethod(ServiceContext serviceContext, NodeId methodId, Variant[] inputArguments,
			StatusCode[] inputArgumentResults, DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
		return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
	}
}
