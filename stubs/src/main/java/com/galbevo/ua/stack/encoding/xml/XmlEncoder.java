// Stand-in for the OPC UA SDK's XML encoder (absent): writes variants of built-in values as OPC UA XML.
package com.galbevo.ua.stack.encoding.xml;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;

import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.encoding.EncoderContext;

public class XmlEncoder
{
  public static final String TYPES_NAMESPACE = "http://opcfoundation.org/UA/2008/02/Types.xsd";
  private final StringBuilder out = new StringBuilder();
  private EncoderContext context;

  public void setEncoderContext(EncoderContext context) { this.context = context; }
  public EncoderContext getEncoderContext() { return context; }

  public void putVariant(String fieldName, Variant value)
  {
    out.append('<').append(fieldName).append(" xmlns=\"").append(TYPES_NAMESPACE).append("\">");
    if (value != null && !value.isEmpty()) write(value.getValue());
    out.append("</").append(fieldName).append('>');
  }

  private void write(Object v)
  {
    if (v.getClass().isArray())
    {
      String item = XmlTypes.nameOf(v.getClass().getComponentType());
      out.append("<ListOf").append(item).append('>');
      for (int i = 0; i < Array.getLength(v); i++) write(Array.get(v, i));
      out.append("</ListOf").append(item).append('>');
      return;
    }
    String name = XmlTypes.nameOf(v.getClass());
    out.append('<').append(name).append('>');
    if (v instanceof NodeId || v instanceof ExpandedNodeId) element("Identifier", v.toString());
    else if (v instanceof QualifiedName) element("NamespaceIndex", Integer.toString(((QualifiedName) v).getNamespaceIndex())).element("Name", ((QualifiedName) v).getName());
    else if (v instanceof LocalizedText) element("Locale", ((LocalizedText) v).getLocaleId()).element("Text", ((LocalizedText) v).getText());
    else if (v instanceof java.util.UUID) element("String", v.toString());
    else if (XmlTypes.SIMPLE.containsValue(v.getClass())) out.append(escape(XmlTypes.format(v)));
    else throw new IllegalArgumentException("Unsupported XML value type: " + v.getClass());
    out.append("</").append(name).append('>');
  }

  private XmlEncoder element(String name, String text)
  {
    if (text != null) out.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    return this;
  }

  private static String escape(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

  public void write(Writer writer) throws IOException
  {
    writer.write(out.toString());
    writer.flush();
  }
}
