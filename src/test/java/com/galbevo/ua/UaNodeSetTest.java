package com.galbevo.ua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.galbevo.ua.UaNodeSet.NodeData;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.XmlElement;
import com.galbevo.ua.stack.core.NodeClass;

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

  @Test
  public void parsesNodeSetAndWritesItBack() throws Exception
  {
    UaNodeSet set = plant();
    assertEquals(0, set.getLog().getErrorCount());
    assertEquals(9, set.getNodes().size());
    assertEquals("i=6", set.getAliases().get("Int32"));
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

    Document doc = (Document) new XmlElement(set.toXml()).getNode();
    assertEquals("http://example.org/plant/", doc.getElementsByTagName("Uri").item(0).getTextContent());
    NodeList written = doc.getDocumentElement().getChildNodes();
    int nodes = 0;
    for (int i = 0; i < written.getLength(); i++)
    {
      if (!(written.item(i) instanceof Element) || "NamespaceUris".equals(written.item(i).getNodeName())) continue;
      Element e = (Element) written.item(i);
      NodeData n = byId.get(UaNodeId.fromLocal(ExpandedNodeId.parseExpandedNodeId(e.getAttribute("NodeId"))));
      assertEquals(n.nodeKind().getTagName(), e.getTagName());
      assertEquals(n.getBrowseName().toString(), e.getAttribute("BrowseName"));
      assertEquals(n.getDisplayName().getText(), e.getElementsByTagName("DisplayName").item(0).getTextContent());
      nodes++;
    }
    assertEquals(9, nodes);
    String xml = set.toXml();
    assertTrue(xml, xml.contains("<Int32 xmlns=\"http://opcfoundation.org/UA/2008/02/Types.xsd\">42</Int32>"));
    assertTrue(xml, xml.contains("AccessLevel=\"3\""));
  }
}
