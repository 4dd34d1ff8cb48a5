// Stand-in for the OPC UA SDK's XML decoder (absent): reads a variant of built-in values from OPC UA XML.
package com.galbevo.ua.stack.encoding.xml;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.builtintypes.XmlElement;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.encoding.EncoderContext;

public class XmlDecoder
{
  private final Element root;
  private final EncoderContext context;
  private NamespaceTable namespaceTable;

  public XmlDecoder(XmlElement xml, EncoderContext context)
  {
    Node n = xml.getNode();
    this.root = n instanceof Element ? (Element) n : ((org.w3c.dom.Document) n).getDocumentElement();
    this.context = context;
  }

  /** The table that the namespace indices of the XML refer to; they are mapped into the context's table. */
  public void setNamespaceTable(NamespaceTable namespaceTable) { this.namespaceTable = namespaceTable; }

  /** Reads the value held by the named child of the root, or by the root itself for an empty name. */
  public Variant getVariant(String fieldName)
  {
    Element holder = fieldName == null || fieldName.isEmpty() ? root : child(root, fieldName);
    Element typed = holder == null ? null : firstChild(holder);
    return typed == null ? Variant.NULL : new Variant(read(typed));
  }

  private Object read(Element e)
  {
    String name = local(e);
    if (name.startsWith("ListOf"))
    {
      List<Object> items = new ArrayList<>();
      Class<?> c = Object.class;
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      {
        if (n instanceof Element)
        {
          Object v = read((Element) n);
          items.add(v);
          c = v.getClass();
        }
      }
      Object a = Array.newInstance(c, items.size());
      for (int i = 0; i < items.size(); i++) Array.set(a, i, items.get(i));
      return a;
    }
    if (XmlTypes.SIMPLE.containsKey(name)) return XmlTypes.PARSE.get(XmlTypes.SIMPLE.get(name)).apply(e.getTextContent().trim());
    // Besides simple types and lists, only these are read; Variant, ExtensionObject, DataValue and
    // DiagnosticInfo elements throw, though OPC UA XML defines them.
    switch (name)
    {
      case "Guid":
        return UUID.fromString(text(e, "String"));
      case "NodeId":
        return translate(NodeId.parseNodeId(text(e, "Identifier")));
      case "ExpandedNodeId":
        ExpandedNodeId x = ExpandedNodeId.parseExpandedNodeId(text(e, "Identifier"));
        return x.getNamespaceUri() != null ? x : new ExpandedNodeId(translate(NodeId.get(x.getNamespaceIndex(), x.getValue())));
      case "QualifiedName":
        String ns = text(e, "NamespaceIndex");
        return new QualifiedName(translate(ns == null ? 0 : Integer.parseInt(ns)), text(e, "Name"));
      case "LocalizedText":
        String locale = text(e, "Locale");
        return new LocalizedText(text(e, "Text"), locale == null || locale.isEmpty() ? null : locale);
      default:
        throw new IllegalArgumentException("Unsupported XML value type: " + name);
    }
  }

  private NodeId translate(NodeId id) { return NodeId.get(translate(id.getNamespaceIndex()), id.getValue()); }

  private int translate(int index)
  {
    if (index == 0 || namespaceTable == null) return index;
    return context.getNamespaceTable().add(namespaceTable.getUri(index));
  }

  static String local(Element e)
  {
    String n = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    return n.substring(n.indexOf(':') + 1);
  }

  private static Element firstChild(Element e)
  {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element) return (Element) n;
    }
    return null;
  }

  private static Element child(Element e, String name)
  {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && local((Element) n).equals(name)) return (Element) n;
    }
    return null;
  }

  private static String text(Element e, String name)
  {
    Element c = child(e, name);
    return c == null ? null : c.getTextContent().trim();
  }
}
