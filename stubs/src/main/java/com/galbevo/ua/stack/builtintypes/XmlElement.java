// Stand-in for the OPC UA SDK's built-in types (absent): an XML fragment held as text or as a DOM node.
package com.galbevo.ua.stack.builtintypes;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.galbevo.ua.stack.utils.XMLFactoryCache;

public final class XmlElement
{
  private final String text;
  private Node node;

  public XmlElement(String text)
  {
    this.text = text;
  }

  public XmlElement(Node node)
  {
    this.node = node;
    this.text = write(node, false, 0);
  }

  /** The DOM form; text is parsed into a Document on first use. */
  public synchronized Node getNode()
  {
    if (node == null)
    {
      try
      {
        node = XMLFactoryCache.getDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
      }
      catch (Exception e)
      {
        throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
      }
    }
    return node;
  }

  /** The node as text, with an XML declaration when asked, indented by the given number of spaces. */
  public String toPrettyString(boolean withDeclaration, int indent) { return write(getNode(), withDeclaration, indent); }

  private static String write(Node node, boolean withDeclaration, int indent)
  {
    try
    {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      if (indent > 0)
      {
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", Integer.toString(indent));
      }
      StringWriter w = new StringWriter();
      if (withDeclaration)
      {
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if (indent > 0) w.write('\n');
      }
      t.transform(new DOMSource(node), new StreamResult(w));
      return w.toString();
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  @Override public boolean equals(Object o) { return o instanceof XmlElement && ((XmlElement) o).text.equals(text); }
  @Override public int hashCode() { return text.hashCode(); }
  @Override public String toString() { return text; }
}
