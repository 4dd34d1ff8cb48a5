// Stand-in for the host framework's XML element tree node (the framework core is absent).
package javax.baja.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.tridium.nre.util.IElement;

public class XElem
  extends XContent
  implements IElement
{
  public XElem(String name) { this.name = name; }
  /** An element whose subclass writes itself. */
  protected XElem() { this(""); }

  public String name() { return name; }
  public int line() { return line; }

  public String get(String attr)
  {
    String v = get(attr, null);
    if (v == null) throw new XException("Missing attribute '" + attr + "' in <" + name + ">", this);
    return v;
  }

  public String get(String attr, String def)
  {
    for (int i = 0; i < attrs.size(); i += 2)
      if (attrs.get(i).equals(attr)) return attrs.get(i + 1);
    return def;
  }

  public boolean getb(String attr) { return Boolean.parseBoolean(get(attr)); }
  public boolean getb(String attr, boolean def) { String v = get(attr, null); return v == null ? def : Boolean.parseBoolean(v); }
  public int geti(String attr) { return Integer.parseInt(get(attr).trim()); }
  public int geti(String attr, int def) { String v = get(attr, null); return v == null ? def : Integer.parseInt(v.trim()); }
  public long getl(String attr) { return Long.parseLong(get(attr).trim()); }
  public long getl(String attr, long def) { String v = get(attr, null); return v == null ? def : Long.parseLong(v.trim()); }
  public double getd(String attr) { return Double.parseDouble(get(attr).trim()); }
  public double getd(String attr, double def) { String v = get(attr, null); return v == null ? def : Double.parseDouble(v.trim()); }
  public float getf(String attr) { return Float.parseFloat(get(attr).trim()); }
  public float getf(String attr, float def) { String v = get(attr, null); return v == null ? def : Float.parseFloat(v.trim()); }

  public int attrSize() { return attrs.size() / 2; }
  /** The index of the attribute, -1 when the element has none of that name. */
  public int attrIndex(String attr)
  {
    for (int i = 0; i < attrs.size(); i += 2) if (attrs.get(i).equals(attr)) return i / 2;
    return -1;
  }
  public String attrName(int i) { return attrs.get(i * 2); }
  public String attrValue(int i) { return attrs.get(i * 2 + 1); }

  public XElem addAttr(String attr, String value)
  {
    for (int i = 0; i < attrs.size(); i += 2)
      if (attrs.get(i).equals(attr)) { attrs.set(i + 1, value); return this; }
    attrs.add(attr);
    attrs.add(value);
    return this;
  }

  public XElem setAttr(String attr, String value) { return addAttr(attr, value); }

  /** Declares a namespace prefix on this element. */
  public XElem defineNs(String prefix, String uri) { return addAttr("xmlns:" + prefix, uri); }

  public XElem[] elems()
  {
    List<XElem> list = new ArrayList<>();
    for (XContent c : content) if (c instanceof XElem) list.add((XElem)c);
    return list.toArray(new XElem[0]);
  }

  public XElem[] elems(String n)
  {
    List<XElem> list = new ArrayList<>();
    for (XContent c : content) if (c instanceof XElem && ((XElem)c).name.equals(n)) list.add((XElem)c);
    return list.toArray(new XElem[0]);
  }

  /** The child element at the index. */
  public XElem elem(int index) { return elems()[index]; }

  public XElem elem(String n)
  {
    for (XContent c : content) if (c instanceof XElem && ((XElem)c).name.equals(n)) return (XElem)c;
    return null;
  }

  public XContent[] content() { return content.toArray(new XContent[0]); }
  public int contentSize() { return content.size(); }
  public XContent content(int index) { return content.get(index); }

  /** The element's first text child, or null. */
  public XText text()
  {
    for (XContent c : content) if (c instanceof XText) return (XText)c;
    return null;
  }

  public String string()
  {
    StringBuilder sb = new StringBuilder();
    for (XContent c : content) if (c instanceof XText) sb.append(((XText)c).string());
    return sb.toString();
  }

  public XElem addContent(XContent c)
  {
    c.parent = this;
    content.add(c);
    return this;
  }

  public XElem add(XContent c) { return addContent(c); }
  public XElem addText(String s) { return addContent(new XText(s)); }
  public void removeContent(XContent c) { content.remove(c); }

  public IElement copy()
  {
    XElem e = new XElem(name);
    e.attrs.addAll(attrs);
    e.line = line;
    return e;
  }

  /** A copy of the element with copies of its attributes and content. */
  public XElem deepcopy()
  {
    XElem e = (XElem)copy();
    for (XContent c : content) e.content.add(c instanceof XElem ? ((XElem)c).deepcopy() : c);
    return e;
  }

  /** Prints the element's XML to standard out. */
  public void dump() { System.out.print(this); }

  /** Writes the element (indentation is not kept). */
  public void write(XWriter out, int indent) throws IOException { write(out); }

  public void write(XWriter out) throws IOException
  {
    out.w('<').w(name);
    for (int i = 0; i < attrs.size(); i += 2) out.attr(attrs.get(i), attrs.get(i + 1));
    if (content.isEmpty()) { out.w("/>\n"); return; }
    out.w('>');
    boolean elems = false;
    for (XContent c : content) if (c instanceof XElem) elems = true;
    if (elems) out.w('\n');
    for (XContent c : content)
    {
      if (c instanceof XElem) ((XElem)c).write(out);
      else out.safe(((XText)c).string());
    }
    out.w("</").w(name).w(">\n");
  }

  public String toString()
  {
    java.io.StringWriter sw = new java.io.StringWriter();
    try (XWriter w = new XWriter(sw)) { write(w); }
    catch (IOException e) { return "<" + name + ">"; }
    return sw.toString();
  }

  final String name;
  final List<String> attrs = new ArrayList<>();
  final List<XContent> content = new ArrayList<>();
  int line;
}
