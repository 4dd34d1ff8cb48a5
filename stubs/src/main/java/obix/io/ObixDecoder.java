// Stand-in for the oBIX toolkit's XML decoder (no registry serves the toolkit): reads oBIX XML into an object tree.
package obix.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import obix.Abstime;
import obix.Bool;
import obix.Contract;
import obix.Enum;
import obix.Err;
import obix.Feed;
import obix.Int;
import obix.Obj;
import obix.Op;
import obix.Real;
import obix.Ref;
import obix.Reltime;
import obix.Status;
import obix.Str;
import obix.Uri;
import obix.Val;

public class ObixDecoder
{
  public static Obj fromString(String xml) throws Exception
  {
    return decode(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  /** The object of the document read from the stream. */
  public static Obj decode(InputStream in) throws Exception
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setExpandEntityReferences(false);
    f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    return decode(f.newDocumentBuilder().parse(in).getDocumentElement());
  }

  private static Obj decode(Element e) throws Exception
  {
    String elem = e.getTagName();
    elem = elem.substring(elem.indexOf(':') + 1);
    Obj o = make(elem);
    if (e.hasAttribute("name")) o.setName(e.getAttribute("name"));
    if (e.hasAttribute("href")) o.setHref(new Uri(e.getAttribute("href")));
    if (e.hasAttribute("is")) o.setIs(new Contract(e.getAttribute("is")));
    if (e.hasAttribute("display")) o.setDisplay(e.getAttribute("display"));
    if (e.hasAttribute("displayName")) o.setDisplayName(e.getAttribute("displayName"));
    if (e.hasAttribute("icon")) o.setIcon(new Uri(e.getAttribute("icon")));
    if (e.hasAttribute("status")) o.setStatus(Status.parse(e.getAttribute("status")));
    o.setNull("true".equals(e.getAttribute("null")));
    o.setWritable("true".equals(e.getAttribute("writable")));
    if (o instanceof Abstime && e.hasAttribute("tz")) ((Abstime)o).setTimeZone(TimeZone.getTimeZone(e.getAttribute("tz")));
    if (o instanceof Val && e.hasAttribute("val")) ((Val)o).decodeVal(e.getAttribute("val"));
    facets(o, e);
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element) o.add(decode((Element)n));
    return o;
  }

  private static Obj make(String elem)
  {
    switch (elem)
    {
      case "bool": return new Bool();
      case "int": return new Int();
      case "real": return new Real();
      case "str": return new Str();
      case "enum": return new Enum();
      case "abstime": return new Abstime();
      case "reltime": return new Reltime();
      case "uri": return new Uri();
      case "list": return new obix.List();
      case "op": return new Op();
      case "feed": return new Feed();
      case "ref": return new Ref();
      case "err": return new Err();
      default: return new Obj();
    }
  }

  private static void facets(Obj o, Element e)
  {
    String min = e.hasAttribute("min") ? e.getAttribute("min") : null;
    String max = e.hasAttribute("max") ? e.getAttribute("max") : null;
    Uri unit = e.hasAttribute("unit") ? new Uri(e.getAttribute("unit")) : null;
    Uri range = e.hasAttribute("range") ? new Uri(e.getAttribute("range")) : null;
    if (o instanceof Int)
    {
      Int i = (Int)o;
      if (min != null) i.setMin(Long.parseLong(min));
      if (max != null) i.setMax(Long.parseLong(max));
      i.setUnit(unit);
    }
    else if (o instanceof Real)
    {
      Real r = (Real)o;
      if (min != null) r.setMin(Double.parseDouble(min));
      if (max != null) r.setMax(Double.parseDouble(max));
      if (e.hasAttribute("precision")) r.setPrecision(Integer.parseInt(e.getAttribute("precision")));
      r.setUnit(unit);
    }
    else if (o instanceof Bool) ((Bool)o).setRange(range);
    else if (o instanceof Enum) ((Enum)o).setRange(range);
    else if (o instanceof Op)
    {
      if (e.hasAttribute("in")) ((Op)o).setIn(new Contract(e.getAttribute("in")));
      if (e.hasAttribute("out")) ((Op)o).setOut(new Contract(e.getAttribute("out")));
    }
    else if (o instanceof Feed)
    {
      if (e.hasAttribute("in")) ((Feed)o).setIn(new Contract(e.getAttribute("in")));
      if (e.hasAttribute("of")) ((Feed)o).setOf(new Contract(e.getAttribute("of")));
    }
    else if (o instanceof obix.List && e.hasAttribute("of")) ((obix.List)o).setOf(new Contract(e.getAttribute("of")));
  }
}
