package com.galbevo.ua.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

import com.galbevo.ua.InternalUaNodeSetNodeManagerUaNodeParser;
import com.galbevo.ua.UaNamespace;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.UaNodeSet;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.core.Identifiers;
import com.galbevo.ua.typedictionary.EnumerationSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.server.AuditCertificateEventTypeNode;
import com.galbevo.ua.types.opcua.server.BaseObjectTypeNode;

public class NodeSetResolverTest
{
  private static final UaNamespace PLANT = UaNamespace.from("http://example.org/plant/");

  @Test
  public void resolvesNodeSetIntoTheAddressSpace() throws Exception
  {
    UaNodeSet set;
    try (InputStream in = UaNodeSet.class.getResourceAsStream("Plant.NodeSet2.xml"))
    {
      set = UaNodeSet.parseXml(in);
    }
    NodeManagerTable server = new NodeManagerTable();
    // create already registers the set's data types in the encoder context, before any node is
    // added.
    NodeSetResolver resolver = NodeSetResolver.create(server.getEncoderContext(), set);
    EnumerationSpecification mode = (EnumerationSpecification) server.getEncoderContext().getDataTypeSpecification(UaNodeId.numeric(PLANT, 3001));
    // This is the enumeration's name for the value 1.
    assertEquals("On", mode.getMappings().get(1));
    StructureSpecification status = server.getEncoderContext().getStructureSpecification(UaNodeId.numeric(PLANT, 3002));
    assertEquals(Integer.class, status.getField("Speed").getJavaClass());
    // 5001 is the structure's binary encoding node.
    assertEquals(UaNodeId.numeric(PLANT, 5001), status.getBinaryEncodeId());
    assertEquals(9, resolver.getNodesToAdd().size());

    resolver.addToNodeManager(server);
    // The index is looked up by URI, because the server assigns its own index to PLANT.
    int ns = server.getNamespaceTable().getIndex(PLANT.getURI());
    UaNode pump = server.getNode(new NodeId(ns, 2001));
    assertTrue(pump instanceof BaseObjectTypeNode);
    UaVariable speed = (UaVariable) pump.getComponent(new QualifiedName(ns, "Speed"));
    assertEquals(42, speed.getValue().getValue().getValue());
    // Following HasComponent back from Speed leads to the pump.
    assertEquals(pump, speed.getReference(Identifiers.HasComponent, true).getTargetNode());
    AuditCertificateEventTypeNode event = (AuditCertificateEventTypeNode) server.getNode(new NodeId(ns, 2010));
    assertArrayEquals(new byte[] { 1, 2, 3 }, event.getCertificate().getValue());

    UaNodeSet exported = new InternalUaNodeSetNodeManagerUaNodeParser(server.getNodeManager(PLANT.getURI())).parse();
    assertEquals(9, exported.getNodes().size());
    UaNodeSet.NodeData speedData = exported.getNodes().stream().filter(n -> n.getNodeId().equals(UaNodeId.numeric(PLANT, 2002))).findFirst().get();
    // The export writes the value back as XML, from the node's current value of 42.
    assertTrue(speedData.get(UaNodeSet.NodeData.Attribute.VALUE_XML).contains("<Int32>42</Int32>"));
  }
}
