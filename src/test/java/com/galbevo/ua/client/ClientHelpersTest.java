package com.galbevo.ua.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.server.NodeManagerTable;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.AddNodesItem;
import com.galbevo.ua.stack.core.Attributes;
import com.galbevo.ua.stack.core.Identifiers;
import com.galbevo.ua.stack.core.MonitoringMode;
import com.galbevo.ua.stack.core.NodeClass;
import com.galbevo.ua.stack.core.StatusCodes;
import com.galbevo.ua.types.opcua.server.BaseEventTypeNode;

public class ClientHelpersTest
{
  private final NodeManagerTable server = new NodeManagerTable();
  private final int ns = server.getNamespaceTable().add("urn:test");

  private NodeId add(String id, NodeClass nodeClass, UaNodeId type, NodeId parent, NodeId reference) throws StatusException
  {
    AddNodesItem.Builder b = AddNodesItem.builder().setRequestedNewNodeId(new ExpandedNodeId(new NodeId(ns, id)))
      .setBrowseName(new QualifiedName(ns, id)).setNodeClass(nodeClass).setTypeDefinition(type == null ? null : type.asExpandedNodeId());
    if (parent != null) b.setParentNodeId(new ExpandedNodeId(parent)).setReferenceTypeId(reference);
    return server.addNode(ServiceContext.INTERNAL_OPERATION_CONTEXT, b.build());
  }

  @Test
  public void nodeCacheAndSubscriptionWorkAgainstTheServer() throws Exception
  {
    NodeId pumpId = add("Pump", NodeClass.Object, UaIds.BaseObjectType, null, null);
    NodeId speedId = add("Speed", NodeClass.Variable, UaIds.BaseDataVariableType, pumpId, Identifiers.HasComponent);
    NodeId typeId = add("PumpType", NodeClass.ObjectType, null, null, null);
    ((UaVariable) server.getNode(speedId)).setValue(42);
    UaClient client = new UaClient(server);
    client.connect();

    AddressSpace space = client.getAddressSpace();
    NodeCache cache = space.getNodeCache();
    // The clock reads from an array, so the test can move time forward inside the lambda.
    long[] now = { 1000 };
    cache.setClock(() -> now[0]);
    UaNode pump = space.getNode(pumpId);
    assertEquals(new QualifiedName(ns, "Pump"), pump.getBrowseName());
    assertEquals(UaIds.BaseObjectType.asExpandedNodeId(), space.getTypeDefinition(pumpId));
    assertEquals(speedId, server.toNodeId(pump.getReference(Identifiers.HasComponent, false).getTargetId()));
    assertEquals(42, ((UaVariable) space.getNode(speedId)).getValue().getValue().getValue());
    // A second getNode answers from the cache with the same object.
    assertSame(pump, space.getNode(pumpId));
    UaNode type = space.getNode(typeId);
    // One millisecond past the maximum age, the pump entry has expired, but the type node is still
    // cached.
    now[0] += cache.getNodeMaxAgeInMillis() + 1;
    assertNull(cache.getNode(pumpId));
    assertSame(type, cache.getNode(typeId));

    List<String> heard = new ArrayList<>();
    Subscription subscription = new Subscription(client);
    subscription.addNotificationListener(new SubscriptionNotificationAdapter()
    {
      @Override
      public void onDataChange(Subscription s, MonitoredDataItem item, DataValue value)
      {
        heard.add("data " + value.getValue());
      }

      @Override
      public void onEvent(Subscription s, MonitoredEventItem item, Variant[] fields)
      {
        heard.add("event " + Arrays.toString(fields));
      }
    });
    subscription.addAliveListener(new SubscriptionAliveAdapter()
    {
      @Override
      public void onAlive(Subscription s)
      {
        heard.add("alive");
      }
    });
    subscription.addItem(new MonitoredDataItem(speedId, Attributes.Value, MonitoringMode.Reporting));
    MonitoredDataItem missing = new MonitoredDataItem(new NodeId(ns, "nothing"), Attributes.Value, MonitoringMode.Reporting);
    missing.setErrorListener((item, status) -> heard.add("error " + status.getName()));
    subscription.addItem(missing);
    subscription.addItem(new MonitoredEventItem(pumpId, Arrays.asList(new QualifiedName("Message"))));
    subscription.create();
    subscription.publish();
    // In item order: the speed value, then the unknown node's error listener, then a data change
    // with a null value for that unknown item.
    assertEquals(Arrays.asList("data 42", "error Bad_NodeIdUnknown", "data null"), heard);
    heard.clear();
    subscription.publish();
    // Nothing changed since the last publish, so only the keep-alive is heard.
    assertEquals(Arrays.asList("alive"), heard);
    heard.clear();
    ((UaVariable) server.getNode(speedId)).setValue(43);
    BaseEventTypeNode event = (BaseEventTypeNode) server.getNode(add("Event", NodeClass.Object, UaIds.BaseEventType, null, null));
    event.setMessage(new LocalizedText("Overheated"));
    // The event's Message field is what reaches the event item, as its one selected field.
    event.triggerEvent(null, null, null);
    subscription.publish();
    assertEquals(Arrays.asList("data 43", "event [Overheated]"), heard);
    // The error code stays on the item through the later publishes.
    assertEquals(new StatusCode(StatusCodes.Bad_NodeIdUnknown), missing.getErrorCode());
  }
}
