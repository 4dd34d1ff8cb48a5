// Stand-in for the host framework's XML parser: a pull parser over elements that can also build element trees (the framework core is absent).
package javax.baja.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XParser
{
  public static final int EOF = -1;
  public static final int ELEM_START = 1;
  public static final int ELEM_END = 2;
  public static final int TEXT = 3;

  public static XParser make(File f) throws IOException { return new XParser(new FileInputStream(f)); }
  public static XParser make(InputStream in) throws IOException { return new XParser(in); }
  public static XParser make(String xml) throws IOException { return new XParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))); }
  public static XParser make(Reader r) throws IOException { return new XParser(r); }

  private static XMLInputFactory factory()
  {
    XMLInputFactory f = XMLInputFactory.newInstance();
    f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    f.setProperty(XMLInputFactory.IS_COALESCING, true);
    return f;
  }

  protected XParser(InputStream in) throws IOException
  {
    this.in = in;
    try { r = factory().createXMLStreamReader(in); }
    catch (XMLStreamException e) { throw new XException("Cannot parse", e); }
  }

  protected XParser(Reader reader) throws IOException
  {
    this.in = null;
    try { r = factory().createXMLStreamReader(reader); }
    catch (XMLStreamException e) { throw new XException("Cannot parse", e); }
  }

////////////////////////////////////////////////////////////////
// Pull
////////////////////////////////////////////////////////////////

  /** Moves to the next element start, element end or text; returns its type or EOF. */
  public int next()
  {
    try
    {
      if (type == ELEM_END) depth--;
      while (r.hasNext())
      {
        int ev = r.next();
        if (ev == XMLStreamConstants.START_ELEMENT)
        {
          depth++;
          // Element and attribute names are kept without their namespace prefix, so "a:b" is read
          // as "b". The framework's parser keeps each name's namespace.
          elem = new XElem(r.getLocalName());
          elem.line = r.getLocation().getLineNumber();
          for (int i = 0; i < r.getAttributeCount(); ++i) elem.addAttr(r.getAttributeLocalName(i), r.getAttributeValue(i));
          stack[depth] = elem;
          return type = ELEM_START;
        }
        if (ev == XMLStreamConstants.END_ELEMENT)
        {
          elem = stack[depth];
          return type = ELEM_END;
        }
        if ((ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA) && !r.isWhiteSpace())
        {
          text = new XText(r.getText());
          return type = TEXT;
        }
      }
      return type = EOF;
    }
    catch (XMLStreamException e)
    {
      throw new XException("XML syntax error: " + e.getMessage(), e);
    }
  }

  public int type() { return type; }

  /** The element at the current start or end. */
  public XElem elem() { return elem; }
  public XText text() { return text; }

  /** Depth of the current element: 1 for the root. */
  public int depth() { return depth; }
  public int line() { return r.getLocation().getLineNumber(); }
  public int column() { return r.getLocation().getColumnNumber(); }

  /** Moves to the end of the current element. */
  public void skip() { skip(depth); }

  /** Moves to the end of the element at the given depth. */
  public void skip(int toDepth)
  {
    while (!(type == ELEM_END && depth == toDepth))
      if (next() == EOF) throw new XException("Unexpected end of document");
  }

////////////////////////////////////////////////////////////////
// Trees
////////////////////////////////////////////////////////////////

  /** Parses the whole document and returns its root element. */
  public XElem parse() { return parse(true); }

  public XElem parse(boolean close)
  {
    try
    {
      if (next() != ELEM_START) throw new XException("Expecting element start");
      return parseCurrent();
    }
    finally
    {
      if (close) close();
    }
  }

  /** Builds the tree of the element whose start is current, ending on its end. */
  public XElem parseCurrent()
  {
    XElem root = elem;
    int d = depth;
    XElem cur = root;
    while (true)
    {
      int t = next();
      if (t == EOF) throw new XException("Unexpected end of document");
      if (t == ELEM_START) { cur.addContent(elem); cur = elem; }
      else if (t == TEXT) cur.addContent(text);
      else if (t == ELEM_END)
      {
        if (depth == d) return root;
        cur = cur.parent();
      }
    }
  }

  public XElem parseCurrent(boolean close)
  {
    try { return parseCurrent(); }
    finally { if (close) close(); }
  }

  public void close()
  {
    try
    {
      r.close();
      if (in != null) in.close();
    }
    catch (XMLStreamException | IOException e)
    {
      // nothing to do
    }
  }

  private final InputStream in;
  private final XMLStreamReader r;
  private int type;
  private int depth;
  private XElem elem;
  private XText text;
  private XElem[] stack = new XElem[256];
}
