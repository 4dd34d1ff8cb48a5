package com.tridium.build.xml;

import java.util.ArrayList;

/**
 * XElem is one XML element: a name with an optional namespace prefix, attributes in document
 * order, and content made of child elements and text.
 */
public class XElem
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public XElem(String name)
  {
    // No namespace prefix.
    this(null, name);
  }

  public XElem(String prefix, String name)
  {
    this.prefix = prefix;
    this.name = name;
  }

  /**
   * Make an element which declares its namespace prefix.
   */
  public XElem(String prefix, String uri, String name)
  {
    this(prefix, name);
    // The declaration is kept as an ordinary attribute, so it is written first and counted by
    // attrSize.
    addAttr("xmlns:" + prefix, uri);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public String name()
  {
    return name;
  }

  /**
   * The namespace prefix, or null.
   */
  public String ns()
  {
    return prefix;
  }

  /**
   * Get a required attribute.
   */
  public String get(String attr)
  {
    String v = get(attr, null);
    // The message carries the element's line when the parser set one.
    if (v == null) throw new XException("Missing attribute \"" + attr + "\" on <" + name + ">", this);
    return v;
  }

  public String get(String attr, String def)
  {
    // On a duplicated name the first pair wins.
    for (int i = 0; i < attrs.size(); i += 2)
      if (attrs.get(i).equals(attr)) return attrs.get(i+1);
    return def;
  }

  public boolean getb(String attr, boolean def)
  {
    String v = get(attr, null);
    if (v == null) return def;
    // Only exact lowercase "true" and "false" are accepted; "True" throws.
    if (v.equals("true")) return true;
    if (v.equals("false")) return false;
    throw new XException("Expected true or false for \"" + attr + "\": " + v, this);
  }

  public int attrSize()
  {
    // attrs holds name, value pairs side by side, so pair i is at 2*i and 2*i+1.
    return attrs.size() / 2;
  }

  public String attrName(int i)
  {
    return attrs.get(2*i);
  }

  public String attrValue(int i)
  {
    return attrs.get(2*i+1);
  }

  public XElem addAttr(String attr, String value)
  {
    attrs.add(attr);
    attrs.add(value);
    return this;
  }

  /**
   * All child elements.
   */
  public XElem[] elems()
  {
    return elems(null);
  }

  /**
   * The child elements with the given name.
   */
  public XElem[] elems(String name)
  {
    ArrayList<XElem> list = new ArrayList<XElem>();
    for (int i = 0; i < content.size(); ++i)
    {
      Object c = content.get(i);
      // A null name matches every child element; text content is never returned.
      if (c instanceof XElem && (name == null || ((XElem)c).name.equals(name)))
        list.add((XElem)c);
    }
    return list.toArray(new XElem[list.size()]);
  }

  /**
   * The first child element with the given name, or null.
   */
  public XElem elem(String name)
  {
    XElem[] a = elems(name);
    return a.length == 0 ? null : a[0];
  }

  public XElem addContent(XElem child)
  {
    content.add(child);
    return this;
  }

  public XElem addContent(XText text)
  {
    content.add(text);
    return this;
  }

  public XElem removeContent(XElem child)
  {
    // XElem does not override equals, so only this very child is removed, first occurrence only.
    content.remove(child);
    return this;
  }

////////////////////////////////////////////////////////////////
// Write
////////////////////////////////////////////////////////////////

  public void write(XWriter out)
  {
    write(out, 0);
  }

  /**
   * Write this element and its content, indented by the given number of spaces; child elements
   * are indented two more.
   */
  public void write(XWriter out, int indent)
  {
    String qname = prefix == null ? name : prefix + ":" + name;
    for (int i = 0; i < indent; ++i) out.write(' ');
    out.write('<').write(qname);
    for (int i = 0; i < attrs.size(); i += 2)
    {
      out.write(' ').write(attrs.get(i)).write("=\"").safe(attrs.get(i+1)).write('"');
    }
    // No content writes a self-closing tag such as <a/>.
    if (content.isEmpty())
    {
      out.write("/>\n");
      return;
    }
    // A single text child is written inline, as <a>text</a>, with no added white space.
    if (content.size() == 1 && content.get(0) instanceof XText)
    {
      out.write('>').safe(((XText)content.get(0)).text).write("</").write(qname).write(">\n");
      return;
    }
    out.write(">\n");
    for (int i = 0; i < content.size(); ++i)
    {
      Object c = content.get(i);
      if (c instanceof XElem)
      {
        ((XElem)c).write(out, indent + 2);
      }
      else
      {
        // Mixed text goes on its own indented line; parsing it back keeps that indent and newline
        // as part of the text.
        for (int j = 0; j < indent + 2; ++j) out.write(' ');
        out.safe(((XText)c).text).write('\n');
      }
    }
    for (int i = 0; i < indent; ++i) out.write(' ');
    out.write("</").write(qname).write(">\n");
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private final String prefix;
  private final String name;
  /**
   * Always an even length: names at even indexes, values at odd ones.
   */
  private final ArrayList<String> attrs = new ArrayList<String>();
  private final ArrayList<Object> content = new ArrayList<Object>();
  /**
   * Set by XParser; elements made in code keep 0, and XException then leaves out the line.
   */
  int line;
}
