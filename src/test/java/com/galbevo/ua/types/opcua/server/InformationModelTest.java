package com.galbevo.ua.types.opcua.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.server.NodeManagerTable;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.AddNodesItem;
import com.galbevo.ua.stack.core.Identifiers;
import com.galbevo.ua.stack.core.NodeClass;
import com.galbevo.ua.stack.core.StatusCodes;
import com.galbevo.ua.types.gds.GdsUaIds;
import com.galbevo.ua.types.gds.server.DirectoryTypeNode;

public class InformationModelTest
{
  private final NodeManagerTable server = new NodeManagerTable();
  private final int ns = server.getNamespaceTable().add("urn:test");

  private UaNode add(String id, String name, NodeClass nodeClass, UaNodeId type, NodeId parent, NodeId reference) throws StatusException
  {
    AddNodesItem.Builder b = AddNodesItem.builder().setRequestedNewNodeId(new ExpandedNodeId(new NodeId(ns, id)))
      .setBrowseName(new QualifiedName(name)).setNodeClass(nodeClass).setTypeDefinition(type == null ? null : type.asExpandedNodeId());
    if (parent != null) b.setParentNodeId(new ExpandedNodeId(parent)).setReferenceTypeId(reference);
    return server.getNode(server.addNode(ServiceContext.INTERNAL_OPERATION_CONTEXT, b.build()));
  }

  @Test
  public void nodeClassesOfStandardTypesAnswerTheirComponents() throws Exception
  {
    AuditCertificateEventTypeNode audit = (AuditCertificateEventTypeNode) add("audit", "Audit", NodeClass.Object,
      UaIds.AuditCertificateEventType, null, null);
    try
    {
      // Typed setters write through the child node; until that child exists, the call throws.
      audit.setCertificate(ByteString.valueOf(new byte[] { 9 }));
      fail("no Certificate property yet");
    }
    catch (RuntimeException expected)
    {
      // the mandatory child is missing
    }
    add("audit.cert", "Certificate", NodeClass.Variable, UaIds.PropertyType, audit.getNodeId(), Identifiers.HasProperty);
    audit.setCertificate(ByteString.valueOf(new byte[] { 9 }));
    assertArrayEquals(new byte[] { 9 }, audit.getCertificate().getValue());

    DialogConditionTypeNode dialog = (DialogConditionTypeNode) add("dialog", "Dialog", NodeClass.Object, UaIds.DialogConditionType, null, null);
    add("dialog.state", "DialogState", NodeClass.Variable, UaIds.TwoStateVariableType, dialog.getNodeId(), Identifiers.HasComponent);
    UaNode respond = add("dialog.respond", "Respond", NodeClass.Method, null, dialog.getNodeId(), Identifiers.HasComponent);
    // afterCreate runs once the DialogState and Respond children exist.
    dialog.afterCreate();
    ((UaVariable) add("dialog.options", "ResponseOptionSet", NodeClass.Variable, UaIds.PropertyType, dialog.getNodeId(),
      Identifiers.HasProperty)).setValue(new LocalizedText[] { new LocalizedText("Ok") });
    // setId(true) makes the dialog active, and the state's text then reads Active.
    dialog.getDialogStateNode().setId(true);
    assertEquals(new LocalizedText("Active"), dialog.getDialogStateNode().getValue().getValue().getValue());
    // Responding with option 0 ends the dialog and raises exactly one event of
    // DialogConditionType.
    dialog.callMethod(ServiceContext.INTERNAL_OPERATION_CONTEXT, respond.getNodeId(), new Variant[] { new Variant(0) }, null, null);
    assertFalse(dialog.getDialogStateNode().isId());
    assertEquals(1, server.getEvents().size());
    assertEquals(server.toNodeId(UaIds.DialogConditionType.asExpandedNodeId()), server.getEvents().get(0).getEventTypeId());
    try
    {
      // A second response must be refused, because the dialog is no longer active.
      dialog.callMethod(ServiceContext.INTERNAL_OPERATION_CONTEXT, respond.getNodeId(), new Variant[] { new Variant(0) }, null, null);
      fail("dialog is no longer active");
    }
    catch (StatusException e)
    {
      assertEquals(StatusCodes.Bad_DialogNotActive, e.getStatusCode().getValue());
    }

    DirectoryTypeNode directory = (DirectoryTypeNode) add("directory", "Directory", NodeClass.Object, GdsUaIds.DirectoryType, null, null);
    try
    {
      // A plain DirectoryType node answers findApplications with a bad status.
      directory.findApplications("urn:app");
      fail("the directory implements no search");
    }
    catch (StatusException e)
    {
      assertTrue(e.getStatusCode().isBad());
    }
  }

  @Test
  public void eventsTriggeredAtOneTimeGetDistinctIds() throws Exception
  {
    BaseEventTypeNode event = (BaseEventTypeNode) add("event", "Event", NodeClass.Object, UaIds.BaseEventType, null, null);
    DateTime time = DateTime.fromMillis(1000);
    // Two events triggered at the same time must still get different event ids.
    event.triggerEvent(time, null, null);
    event.triggerEvent(time, null, null);
    assertNotEquals(server.getEvents().get(0).getEventId(), server.getEvents().get(1).getEventId());
  }
}
