package com.galbevo.ua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.galbevo.ua.UaNodeSet.NodeData;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.common.ServerTable;
import com.galbevo.ua.stack.core.AddNodesItem;
import com.galbevo.ua.stack.core.NodeClass;
import com.galbevo.ua.stack.encoding.EncoderContext;

public class UaNodeSetTest
{
  static final UaNamespace PLANT = UaNamespace.from("http://example.org/plant/");

  static UaNodeSet plant() throws Exception
  {
    try (InputStream in = UaNodeSetTest.class.getResourceAsStream("Plant.NodeSet2.xml"))
    {
      return UaNodeSet.parseXml(in);
    }
  }

  /** Each node's attributes by id, less the parser's copies of the source XML (the node's, and its Value's). */
  static Map<UaNodeId, Map<NodeData.Attribute, Object>> attributes(UaNodeSet set)
  {
    Map<UaNodeId, Map<NodeData.Attribute, Object>> byId = new HashMap<>();
    for (NodeData n : set.getNodes())
    {
      Map<NodeData.Attribute, Object> a = new HashMap<>(n.getAttributes());
      // Dropping the XML copies means the round trip is judged on decoded values, not on the text
      // they were read from.
      a.remove(NodeData.Attribute.debugXml);
      a.remove(NodeData.Attribute.VALUE_XML);
      byId.put(n.getNodeId(), a);
    }
    return byId;
  }

  @Test
  public void parsesNodeSetAndWritesItBack() throws Exception
  {
    UaNodeSet set = plant();
    assertEquals(0, set.getLog().getErrorCount());
    // Nine nodes here; nodesToAddNodesItem below must give one item per node, also nine.
    assertEquals(9, set.getNodes().size());
    // The Int32 alias points to i=6 in namespace 0.
    assertEquals("i=6", set.getAliases().get("Int32"));
    // Index 0 is the standard namespace, so the set's first own namespace sits at 1.
    assertEquals(PLANT, set.getNamespaces().get(1));
    assertEquals(1, set.getModelInfos().size());
    Map<UaNodeId, NodeData> byId = new HashMap<>();
    set.getNodes().forEach(n -> byId.put(n.getNodeId(), n));
    NodeData speed = byId.get(UaNodeId.numeric(PLANT, 2002));
    assertEquals(NodeClass.Variable, speed.getNodeClass());
    assertEquals(UaIds.Int32, speed.get(NodeData.Attribute.DATA_TYPE));
    assertTrue(set.getReferences().contains(UaNodeSet.ReferenceData.create(UaNodeId.numeric(PLANT, 2001), true, UaIds.HasComponent,
      UaNodeId.numeric(PLANT, 2002))));
    assertTrue(set.getReferences().contains(UaNodeSet.ReferenceData.create(UaNodeId.numeric(PLANT, 2001), false, UaIds.Organizes,
      UaIds.ObjectsFolder)));

    // written, the NodeSet reads back to the same nodes (attributes, decoded values), references and aliases
    UaNodeSet back = UaNodeSet.parseXml(new ByteArrayInputStream(set.toXml().getBytes(StandardCharsets.UTF_8)));
    assertEquals(0, back.getLog().getErrorCount());
    assertEquals(set.getAliases(), back.getAliases());
    assertEquals(set.getReferences(), back.getReferences());
    assertEquals(attributes(set), attributes(back));
    // The context's table puts PLANT at index 1, as in the set itself, and both the parsed and the
    // rewritten set must give equal items.
    NamespaceTable table = new NamespaceTable();
    table.add(PLANT.getURI());
    EncoderContext context = new EncoderContext(table, new ServerTable());
    Set<AddNodesItem> items = set.nodesToAddNodesItem(context);
    assertEquals(9, items.size());
    assertEquals(items, back.nodesToAddNodesItem(context));
  }
}
