package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.core.Identifiers;

/**
 * <b>Server type class extension</b> for <i>EventQueueOverflowEventType</i> type Node. Internal event generated when an event queue had an overflow.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=3035")
public class EventQueueOverflowEventTypeNode extends EventQueueOverflowEventTypeNodeBase {
	/**
	 * Protected so that instances come from the node factory, not from direct construction.
	 */
	protected EventQueueOverflowEventTypeNode(UaNode.Parameters parameters) {
		super(parameters);
	}

	@Override
	public void afterCreate() {
		super.afterCreate();
		// These fixed values are set after super.afterCreate, so they override anything a
		// registered initializer assigned to the same fields.
		setSourceNode(Identifiers.Server);
		setSourceName("Internal/EventQueueOverflow");
		// Severity 1 is the lowest value in the 1 to 1000 event severity range.
		setSeverity(1);
		setMessage(new LocalizedText("Event Queue Overflow"));
	}
}
