package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.EventData;
import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.UnsignedShort;
import java.util.UUID;

/**
 * Node class of the BaseEventType type: an event's fields are its properties, and triggering
 * the event hands a snapshot of them to the server.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2041")
public class BaseEventTypeNode extends BaseObjectTypeNode {
  protected BaseEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }

  public void setSourceNode(NodeId value) {
    set("SourceNode", value);
  }

  public void setSourceName(String value) {
    set("SourceName", value);
  }

  /**
   * The property holds an UnsignedShort, so the int is converted before it is stored.
   */
  public void setSeverity(int value) {
    set("Severity", UnsignedShort.valueOf(value));
  }

  public void setMessage(LocalizedText value) {
    set("Message", value);
  }

  /**
   * Sets a property by browse name; any StatusException turns unchecked, so callers need no throws
   * clause.
   */
  private void set(String name, Object value) {
    try {
      setPropertyValue(new QualifiedName(name), value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting " + name + " failed unexpectedly", e);
    }
  }

  /**
   * Stamps the event with its type, time and id and fires it; a null time is now, a null id is
   * generated as a new unique value.
   */
  public void triggerEvent(DateTime time, DateTime receiveTime, ByteString eventId) {
    // ReceiveTime falls back to this resolved time, so both are equal when neither is given.
    final DateTime t = time == null ? DateTime.currentTime() : time;
    // A generated id is the UUID's 36-character text as bytes, so 36 bytes, not 16 raw bytes.
    final ByteString id = eventId == null ? ByteString.valueOf(UUID.randomUUID().toString().getBytes()) : eventId;
    set("Time", t);
    set("ReceiveTime", receiveTime == null ? t : receiveTime);
    set("EventId", id);
    // Without a HasTypeDefinition reference, EventType is left at whatever value it already had.
    final com.galbevo.ua.nodes.UaReference type = getReference(com.galbevo.ua.stack.core.Identifiers.HasTypeDefinition, false);
    if (type != null) {
      set("EventType", getNodeManager().getServer().toNodeId(type.getTargetId()));
    }
    // Fired last, after every field is set, with the same id that was written to EventId.
    getNodeManager().getServer().fireEvent(EventData.fromNodeHierarchy(this, id));
  }
}
