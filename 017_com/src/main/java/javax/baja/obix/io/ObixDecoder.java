package javax.baja.obix.io;

import com.tridium.obix.util.WrapperException;

import java.io.InputStream;
import java.time.Duration;
import java.time.OffsetDateTime;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.timezone.BTimeZone;
import javax.baja.user.BUser;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * ObixDecoder reads the oBIX document of a write or invoke. It is the
 * context of the request, carrying the user and any facets added for
 * decoding enums.
 */
public class ObixDecoder
  implements Context
{
  /** Reads the document from a request body when it is first asked for. */
  public ObixDecoder(InputStream in, Context cx)
  {
    this.in = in;
    this.cx = cx;
  }

  /** Decodes an element that is already parsed. */
  public ObixDecoder(XElem elem, Context cx)
  {
    this.doc = elem;
    this.cx = cx;
  }

  public boolean isDebug() { return debug; }
  public void setDebug(boolean debug) { this.debug = debug; }

  /** Adds facets, such as an enum range, used when decoding. */
  public void addFacets(BFacets f) { facets = BFacets.make(facets, f); }

  /** The root element, or null when the body is empty. */
  public XElem getDocument()
  {
    // The body is parsed only once; later calls return the same element.
    if (doc == null && in != null)
    {
      try
      {
        // A parse failure is rethrown wrapped in WrapperException.
        doc = XParser.make(in).parse();
      }
      catch (Exception e)
      {
        throw new WrapperException(e);
      }
      in = null;
      if (debug) System.out.println("oBIX request:\n" + doc);
    }
    return doc;
  }

  /** The value of the document: a simple for a value element, a component of its named children for an obj. */
  public BValue decode()
  {
    XElem e = getDocument();
    return e == null ? null : decode(e);
  }

  private BValue decode(XElem e)
  {
    // An element marked null="true" decodes to null whatever its kind.
    if (e.getb("null", false)) return null;
    // The namespace prefix is dropped, so "obix:int" and "int" both decode as int.
    String elem = e.name().substring(e.name().indexOf(':') + 1);
    String val = e.get("val", null);
    // A missing or malformed val fails here, including a NullPointerException on trim. It is
    // reported as IllegalArgumentException with the element and val.
    try
    {
      switch (elem)
      {
        case "bool": return BBoolean.make(Boolean.parseBoolean(val.trim()));
        case "int": return BInteger.make(Integer.parseInt(val.trim()));
        case "real": return BDouble.make(Double.parseDouble(val.trim()));
        case "str": return BString.make(val);
        case "uri": return BString.make(val);
        case "enum": return decodeEnum(val);
        // An ISO 8601 duration, for example "PT1M30S", gives 90000 ms.
        case "reltime": return BRelTime.make(Duration.parse(val.trim()).toMillis());
        case "abstime":
          // With no tz attribute, the local time zone is used.
          String tz = e.get("tz", null);
          return BAbsTime.make(OffsetDateTime.parse(val.trim()).toInstant().toEpochMilli(), tz == null ? BTimeZone.getLocal() : BTimeZone.make(tz));
        // Every other element, such as obj or list, is built as a component from its children
        // below.
        default:
      }
    }
    catch (RuntimeException x)
    {
      throw new IllegalArgumentException("Cannot decode " + elem + " val \"" + val + "\": " + x, x);
    }
    BComponent c = new BComponent();
    for (XElem k : e.elems())
    {
      String n = k.get("name", null);
      // An unnamed child is named after the number of slots already added. After two added
      // children it becomes "item2".
      if (n == null) n = "item" + c.getPropertyCount();
      BValue v = decode(k);
      // Children that decode to null are left out and do not use up an item number. Names are
      // escaped to be legal slot names.
      if (v != null) c.add(javax.baja.naming.SlotPath.escape(n), v);
    }
    return c;
  }

  private BValue decodeEnum(String tag)
  {
    BEnumRange range = (BEnumRange)getFacets().get(BFacets.RANGE);
    // A tag is only made an enum when the facets carry a range that holds it. Otherwise it stays a
    // string.
    if (range != null && range.isTag(tag)) return range.get(tag);
    return BString.make(tag);
  }

  /** The value converted to the kind of a like value, such as an int decoded for a double slot. */
  public BValue coerce(BValue v, BValue like)
  {
    // The same type, or a null on either side, returns v unchanged.
    if (v == null || like == null || v.getType() == like.getType()) return v;
    if (v instanceof BNumber && like instanceof BNumber)
    {
      double d = ((BNumber)v).getDouble();
      if (like instanceof BDouble) return BDouble.make(d);
      if (like instanceof BFloat) return BFloat.make((float)d);
      // Narrowing goes through a double and truncates, so 2.9 becomes 2.
      if (like instanceof BInteger) return BInteger.make((int)d);
      if (like instanceof BLong) return BLong.make((long)d);
    }
    if (like instanceof BEnum)
    {
      BEnumRange r = ((BEnum)like).getRange();
      String s = v instanceof BEnum ? ((BEnum)v).getTag() : v.toString();
      // A matching tag wins first, then a number is used as an ordinal.
      if (r.isTag(s)) return r.get(s);
      if (v instanceof BNumber) return r.get(((BNumber)v).getInt());
      // Any other value must be an integer string. Otherwise NumberFormatException is thrown.
      return BDynamicEnum.make(Integer.parseInt(s));
    }
    if (like instanceof BSimple && v instanceof BString)
    {
      // A string is parsed with the like value's own string form.
      try { return (BValue)((BSimple)like).decodeFromString(((BString)v).getString()); }
      catch (Exception x) { throw new IllegalArgumentException("Cannot decode " + v + " as " + like.getType(), x); }
    }
    if (like instanceof BString) return BString.make(v.toString());
    return v;
  }

////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////

  public Context getBase() { return cx; }
  public BUser getUser() { return cx == null ? null : cx.getUser(); }
  /**
   * Facets added with addFacets are merged over the base context's facets.
   */
  public BFacets getFacets() { return cx == null ? facets : BFacets.make(cx.getFacets(), facets); }
  public BObject getFacet(String name) { return getFacets().get(name); }
  /**
   * Without a base context, the JVM's default locale is used.
   */
  public String getLanguage() { return cx == null ? java.util.Locale.getDefault().getLanguage() : cx.getLanguage(); }
  public String getLanguageTag() { return cx == null ? getLanguage() : cx.getLanguageTag(); }

  public String toString() { return "ObixDecoder"; }

  private InputStream in;
  private XElem doc;
  private final Context cx;
  private BFacets facets = BFacets.NULL;
  private boolean debug;

}
