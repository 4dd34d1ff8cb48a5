package com.tridium.obix.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.baja.obix.io.BIObixAgent;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BAbsTime;
import javax.baja.xml.XWriter;

/**
 * Obj is a container for an obix object.
 *
 */
public class Obj implements ObixConstants
{
  /**
   * A new Obj starts as a plain obj element with every attribute unset.
   */
  public Obj()
  {
    element = "obj";
  }

  public Obj(String element)
  {
    this.element = element;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public Obj setDisplayName(String arg)
  {
    this.displayName = arg;
    return this;
  }

  public String getDisplay()
  {
    return display;
  }

  public Obj setDisplay(String arg)
  {
    this.display = arg;
    return this;
  }

  public String getElement()
  {
    return element;
  }

  public Obj setElement(String arg)
  {
    this.element = arg;
    return this;
  }

  public String getHref()
  {
    return href;
  }

  public Obj setHref(String arg)
  {
    this.href = arg;
    return this;
  }

  public String getIcon()
  {
    return icon;
  }

  public Obj setIcon(String arg)
  {
    this.icon = arg;
    return this;
  }

  public String getIn()
  {
    return in;
  }

  public Obj setIn(String arg)
  {
    this.in = arg;
    return this;
  }

  public String getIs()
  {
    return is;
  }

  public Obj setIs(String arg)
  {
    this.is = arg;
    return this;
  }

  public String getMax()
  {
    return max;
  }

  public Obj setMax(String arg)
  {
    this.max = arg;
    return this;
  }

  public String getMin()
  {
    return min;
  }

  public Obj setMin(String arg)
  {
    this.min = arg;
    return this;
  }

  public String getName()
  {
    return name;
  }

  public Obj setName(String arg)
  {
    this.name = arg;
    return this;
  }

  public Boolean getNull()
  {
    return nil;
  }

  /**
   * Unset (null) counts as not null, so only an explicit TRUE makes this report true.
   */
  public boolean isNull()
  {
    return nil != null && nil.booleanValue();
  }


  public Obj setNull(Boolean arg)
  {
    this.nil = arg;
    return this;
  }

  public String getOf()
  {
    return of;
  }

  public Obj setOf(String arg)
  {
    this.of = arg;
    return this;
  }

  public String getOut()
  {
    return out;
  }

  public Obj setOut(String arg)
  {
    this.out = arg;
    return this;
  }

  public String getPrecision()
  {
    return precision;
  }

  public Obj setPrecision(String arg)
  {
    this.precision = arg;
    return this;
  }

  public String getRange()
  {
    return range;
  }

  public Obj setRange(String arg)
  {
    this.range = arg;
    return this;
  }

  public String getStatus()
  {
    return status;
  }

  public Obj setStatus(String arg)
  {
    this.status = arg;
    return this;
  }

  public String getTz()
  {
    return tz;
  }

  public Obj setTz(String arg)
  {
    this.tz = arg;
    return this;
  }

  public String getUnits()
  {
    return units;
  }

  public Obj setUnits(String arg)
  {
    this.units = arg;
    return this;
  }

  public String getVal()
  {
    return val;
  }

  public Obj setVal(String arg)
  {
    this.val = arg;
    return this;
  }

  public Boolean getWritable()
  {
    return writable;
  }

  public Obj setWritable(Boolean arg)
  {
    this.writable = arg;
    return this;
  }

  /**
   * Add contract to the is attribute.
   */
  public void addContract(String arg)
  {
    addContract(arg, false);
  }

  /**
   * Add contract prepended to the beginning of the
   * is attribute so it becomes the primary contract.
   */
  public void addPrimaryContract(String arg)
  {
    addContract(arg, true);
  }

  /**
   * End an element.
   */
  public Obj endElem(ObixEncoder enc)
  {
    XWriter w = enc.getWriter();
    w.indent(enc.outdent());
    w.w("</").w(element).w(">\n");
    return this;
  }

  public String[] getContracts()
  {
    return getContracts(is);
  }

  /**
   * Init for an BAbsTime.  A null
   * or NULL BAbsTime is marked with the null attribute set to true.
   * @param name is an obix facet (which may be null).
   */
  public Obj initAbstime(String name, BAbsTime val)
  {
    // Reset first so attributes from an earlier use of this instance do not leak into the abstime.
    reset().setElement("abstime").setName(name);
    // A null or NULL time gets only null="true"; no val or tz is written.
    if (val == null || val.isNull())
    {
      return setNull(Boolean.TRUE);
    }
    else
    {
      return setVal(ObixUtils.dateTime(val))
        .setTz(val.getTimeZone().getId());
    }
  }

  /**
   * Init for an abstime.
   * @param name is an obix facet (which may be null).
   * @param val lexical to be set as the val attribute.
   */
  public Obj initAbstime(String name, String val)
  {
    return reset().setElement("abstime").setName(name).setVal(val);
  }

  /**
   * Init for an bool.
   * @param name is an obix facet (which may be null).
   * @param val is the facet value.
   */
  public Obj initBool(String name, boolean val)
  {
    reset().setElement("bool").setName(name);
    // The val is always the lowercase lexical form "true" or "false".
    return setVal(val ? "true" : "false");
  }

  /**
   * Init for an enum.
   * @param name is an obix facet (which may be null).
   * @param val lexical to be set as the val attribute.
   */
  public Obj initEnum(String name, String val)
  {
    return reset().setElement("enum").setName(name).setVal(val);
  }

  /**
   * Init for an error.
   * @param href lexical to be set as the href attribute.
   * @param display lexical to be set as the display attribute.
   */
  public Obj initErr(String href, String display)
  {
    return reset().setElement("err").setHref(href).setDisplay(display);
  }

  /**
   * Init for an feed.
   * @param in lexical to be set as the in attribute.
   * @param of lexical to be set as the of attribute.
   */
  public Obj initFeed(String name, String in, String of)
  {
    return reset().setElement("feed").setName(name).setIn(in).setOf(of);
  }

  /**
   * Init for an int.
   * @param name is an obix facet (which may be null).
   * @param val is the facet value.
   */
  public Obj initInt(String name, int val)
  {
    reset().setElement("int").setName(name);
    // An int becomes its decimal string, for example -7 gives "-7".
    return setVal(String.valueOf(val));
  }

  /**
   * Init for an list.
   * @param name is an obix facet (which may be null).
   * @param of lexical to be set as the of attribute.
   */
  public Obj initList(String name, String of)
  {
    return reset().setElement("list").setName(name).setOf(of);
  }

  /**
   * Init as a generic obj.
   * @param name is an obix facet (which may be null).
   */
  public Obj initObj(String name)
  {
    // Unlike the other init methods this keeps the element at the "obj" that reset sets.
    return reset().setName(name);
  }

  /**
   * Init for an op.
   * @param name is an obix facet (which may be null).
   * @param in lexical to be set as the in attribute.
   * @param out lexical to be set as the out attribute.
   */
  public Obj initOp(String name, String in, String out)
  {
    reset().setElement("op").setName(name);
    return setIn(in).setOut(out);
  }

  /**
   * Init for an real.
   * @param name is an obix facet (which may be null).
   * @param val is the facet value.
   */
  public Obj initReal(String name, double val)
  {
    reset().setElement("real").setName(name);
    // String.valueOf keeps Java's double form, so 1e10 is written as "1.0E10" and NaN as "NaN".
    return setVal(String.valueOf(val));
  }

  /**
   * Init for an ref.
   * @param name is an obix facet (which may be null).
   * @param href lexical to be set as the href attribute.
   */
  public Obj initRef(String name, String href)
  {
    return reset().setElement("ref").setName(name).setHref(href);
  }

  /**
   * Init for an reltime.
   * @param name is an obix facet (which may be null).
   * @param val lexical to be set as the val attribute.
   */
  public Obj initReltime(String name, String val)
  {
    return reset().setElement("reltime").setName(name).setVal(val);
  }

  /**
   * Init for an str.
   * @param name is an obix facet (which may be null).
   * @param val lexical to be set as the val attribute.
   */
  public Obj initStr(String name, String val)
  {
    return reset().setElement("str").setName(name).setVal(val);
  }

  /**
   * Init for an uri.
   * @param name is an obix facet (which may be null).
   * @param val lexical to be set as the val attribute.
   */
  public Obj initUri(String name, String val)
  {
    return reset().setElement("uri").setName(name).setVal(val);
  }

  /**
   * Convert this object to a ref object.
   */
  public Obj makeRef()
  {
    // Keeps name, href, is, display, displayName, icon, null and writable; clears the
    // value-bearing attributes.
    this.setIn(null);
    this.setMax(null);
    this.setMin(null);
    this.setOf(null);
    this.setOut(null);
    this.setPrecision(null);
    this.setRange(null);
    this.setStatus(null);
    this.setTz(null);
    this.setUnits(null);
    this.setVal(null);
    this.setElement("ref");
    return this;
  }

  /**
   * Return a new copy of this object.
   */
  public Obj newCopy()
  {
    // Field-by-field copy of the references; Strings and Booleans are immutable so the copies
    // cannot affect each other.
    Obj ret = new Obj();
    ret.display = this.display;
    ret.displayName = this.displayName;
    ret.element = this.element;
    ret.href = this.href;
    ret.icon = this.icon;
    ret.in = this.in;
    ret.is = this.is;
    ret.max = this.max;
    ret.min = this.min;
    ret.name = this.name;
    ret.nil = this.nil;
    ret.of = this.of;
    ret.out = this.out;
    ret.precision = this.precision;
    ret.range = this.range;
    ret.status = this.status;
    ret.tz = this.tz;
    ret.units = this.units;
    ret.val = this.val;
    ret.writable = this.writable;
    return ret;
  }

  /**
   * Initialize all properties to default values, which are null, or
   * "obj" for the element property.  This method is also used in all
   * init() methods before they populate fields specific for their type.
   */
  public final Obj reset()
  {
    // Every init method relies on this clearing all twenty fields, so a new field must be reset
    // here too.
    this.display = null;
    this.displayName = null;
    this.element = "obj";
    this.href = null;
    this.icon = null;
    this.in = null;
    this.is = null;
    this.max = null;
    this.min = null;
    this.name = null;
    this.nil = null;
    this.of = null;
    this.out = null;
    this.precision = null;
    this.range = null;
    this.status = null;
    this.tz = null;
    this.units = null;
    this.val = null;
    this.writable = null;
    return this;
  }

  @Override
  public String toString()
  {
    StringBuilder buf = new StringBuilder();

    if (this.href != null) { buf.append("href=").append(this.href).append(','); }
    if (this.name != null) { buf.append("name=").append(this.name).append(','); }
    if (this.is != null) { buf.append("is=").append(this.is).append(','); }
    if (this.val != null) { buf.append("val=").append(this.val).append(','); }
    if (this.element != null) { buf.append("element=").append(this.element).append(','); }
    if (this.displayName != null) { buf.append("displayName=").append(this.displayName).append(','); }
    if (this.display != null) { buf.append("display=").append(this.display).append(','); }
    if (this.icon != null) { buf.append("icon=").append(this.icon).append(','); }
    if (this.in != null) { buf.append("in=").append(this.in).append(','); }
    if (this.max != null) { buf.append("max=").append(this.max).append(','); }
    if (this.min != null) { buf.append("min=").append(this.min).append(','); }
    if (this.nil != null) { buf.append("null=").append(this.nil).append(','); }
    if (this.of != null) { buf.append("of=").append(this.of).append(','); }
    if (this.out != null) { buf.append("out=").append(this.out).append(','); }
    if (this.precision != null) { buf.append("precision=").append(this.precision).append(','); }
    if (this.range != null) { buf.append("range=").append(this.range).append(','); }
    if (this.status != null) { buf.append("status=").append(this.status).append(','); }
    if (this.tz != null) { buf.append("tz=").append(this.tz).append(','); }
    if (this.units != null) { buf.append("units=").append(this.units).append(','); }
    // Writable is last and appends no comma; for other last fields the trailing comma is trimmed
    // below.
    if (this.writable != null) { buf.append("writable=").append(this.writable); }

    int len = buf.length();
    if (len > 0)
    {
      if (buf.charAt(len-1) == ',')
        buf.setLength(len-1);
    }

    return buf.toString();
  }

  /**
   * Helper to write object to encoder.
   */
  public void write(ObixEncoder enc, boolean hasChildren)
  {
    write(enc, hasChildren, null);
  }

  /**
   * Write object to encoder pushing all properties through agent.
   */
  public void write(ObixEncoder enc, boolean hasChildren, BIObixAgent agent)
  {
    // Attributes are copied to locals so the agent and the redundancy checks alter only the
    // output, not this object.
    String _displayName = this.displayName;
    String _display = this.display;
    String _href = this.href;
    String _icon = this.icon;
    String _in = this.in;
    String _is = this.is;
    String _max = this.max;
    String _min = this.min;
    String _name = this.name;
    String _nil = this.nil == null ? null : String.valueOf(this.nil);
    String _of = this.of;
    String _out = this.out;
    String _precision = this.precision;
    String _range = this.range;
    String _status = this.status;
    String _tz = this.tz;
    String _units = this.units;
    String _val = this.val;
    String _writable = this.writable == null ? null : String.valueOf(this.writable);

    if (agent != null)
    {
      // Note the element itself is changed on this object by the agent, unlike the attributes.
      if (!element.equals("ref"))  // don't process elem for a ref
      {
        this.element = agent.processElem(this.element);
      }
      _displayName = agent.processAttr("displayName", _displayName);
      _display = agent.processAttr("display", _display);
      _href = agent.processAttr("href", _href);
      _icon = agent.processAttr("icon", _icon);
      _in = agent.processAttr("in", _in);
      _is = agent.processAttr("is", _is);
      _max = agent.processAttr("max", _max);
      _min = agent.processAttr("min", _min);
      _name = agent.processAttr("name", _name);
      _nil = agent.processAttr("null", _nil);
      _of = agent.processAttr("of", _of);
      _out = agent.processAttr("out", _out);
      _precision = agent.processAttr("precision", _precision);
      _range = agent.processAttr("range", _range);
      _status = agent.processAttr("status", _status);
      _tz = agent.processAttr("tz", this.tz);
      // The agent sees the key "unit", matching the attribute name written out, not the field name
      // units.
      _units = agent.processAttr("unit", _units);
      _val = agent.processAttr("val", _val);
      _writable = agent.processAttr("writable", _writable);
    }

    XWriter w = enc.getWriter();

    /* check for redundancy */

    if (_val != null && _display != null && _val.equals(_display))
      _display = null;

    if (_name != null && _displayName != null && _name.equals(_displayName))
      _displayName = null;

    // Checked after the agent ran, since processElem may return null.
    if (element == null)
      throw new IllegalStateException("Missing element name: " + this.toString());
    w.indent(enc.getIndent());
    w.w('<').w(this.element);

    /* write tag's attributes
     */

    if (_name != null)
      w.w(' ').attr("name", _name);
    if (_val != null)
      w.w(' ').attr("val", _val);
    if (_status != null)
      w.w(' ').attr("status", _status);
    if (_href != null)
      w.w(' ').attr("href", _href);
    if (_is != null && enc.getEncodeIs())
    {
      // At the root level a contract that matches the object's own href is removed from is; nested
      // objects keep is unchanged.
      if (enc.getIndent() == 0)
      {
        w.w(' ').attr("is", cleanContracts(_href, _is));
      }
      else
      {
        w.w(' ').attr("is", _is);
      }
    }
    if (_of != null)
      w.w(' ').attr("of", _of);
    if (_in != null)
      w.w(' ').attr("in", _in);
    if (_out != null)
      w.w(' ').attr("out", _out);
    if (_nil != null)
      w.w(' ').attr("null", _nil);

    /* write optional attributes
     */
    if (enc.getEncodeFacets())
    {
      if (_display != null)
        w.w(' ').attr("display", _display);
      if (_displayName != null)
        w.w(' ').attr("displayName", _displayName);
      if (_icon != null)
        w.w(' ').attr("icon", _icon);
      if (_max != null)
        w.w(' ').attr("max", _max);
      if (_min != null)
        w.w(' ').attr("min", _min);
      if (_precision != null)
        w.w(' ').attr("precision", _precision);
      if (_range != null)
        w.w(' ').attr("range", _range);
      if (_tz != null)
        w.w(' ').attr("tz", _tz);
      if (_units != null)
        w.w(' ').attr("unit", _units);
      // Writable is written only when the object also has an href.
      if (_writable != null && _href != null)
        w.w(' ').attr("writable", _writable);
    }

    // The root element gets the namespace through the encoder's extra attribute map, written by
    // writeAttributes below.
    if (enc.getIndent() == 0)
    {
      enc.attributes().put("xmlns", "http://obix.org/ns/schema/1.0");
    }

    /* write extra attributes */
    writeAttributes(enc);

    // With children the tag stays open and the indent grows; the caller must later call endElem.
    if (hasChildren)
    {
      w.w(">\n");
      enc.indent();
    }
    else
      w.w("/>\n");
  }

  private void addContract(String arg, boolean primary)
  {
    // A null contract is ignored, and one already present is not added twice.
    if (arg == null) return;
    String[] contracts = getContracts();
    for (int i=contracts.length; --i>=0;)
      if (contracts[i].equals(arg)) { return; }
    if (this.is == null)
      this.is = arg.trim();
    else
    {
      // Primary contracts go in front, for example adding "a" to "b c" as primary gives "a b c".
      this.is = primary ? arg + " " + this.is :
        this.is + " " + arg;
    }
  }

  private String cleanContracts(String uri, String contract)
  {
    // Returns the input unchanged when no contract matches.
    if (uri == null) return contract;
    if (contract == null) return contract;
    String[] contracts = getContracts(contract);
    if (contracts == null) return contract;
    int len = contracts.length;
    boolean mod = false;
    for (int i=0; i<len; ++i)
    {
      // Only the first matching contract is removed; the rest are rejoined with single spaces.
      if (match(uri, contracts[i]))
      {
        mod = true;
        contracts[i] = null;
        break;
      }
    }
    if (mod)
    {
      StringBuilder buf = new StringBuilder();
      for (int i=0; i<len; i++)
      {
        if (contracts[i] != null)
        {
          buf.append(contracts[i]).append(' ');
        }
      }
      contract = buf.toString().trim();
    }
    return contract;
  }

  private String[] getContracts(String is)
  {
    // A null is attribute yields an empty array, never null.
    if (is == null) return new String[0];
    int len = is.length();
    Vector<String> parts = new Vector<String>();
    StringBuilder buf = new StringBuilder(len);
    for (int i=0; i<len; i++)
    {
      char ch = is.charAt(i);
      // Any control character or space splits tokens, and runs of them produce no empty tokens.
      if (ch <= ' ')
      {
        if (buf.length() > 0)
        {
          parts.addElement(buf.toString());
          buf.setLength(0);
        }
      }
      else
        buf.append(ch);
    }
    if (buf.length() > 0)
      parts.addElement(buf.toString());
    len = parts.size();
    String[] ret = new String[len];
    if (len == 0) return ret;
    parts.copyInto(ret);
    return ret;
  }

  private boolean match(String uri, String contract)
  {
    // Matches when the contract occurs in the uri and ends at most one character before the end of
    // the uri, allowing a trailing slash.
    int i = uri.indexOf(contract);
    if (i < 0) { return false; }
    // Measures against the uri argument; cleanContracts passes the agent-processed
    // href.
    return i + contract.length() + 1 >= uri.length();
  }

  private void writeAttributes(ObixEncoder enc)
  {
    // Extra attributes queued on the encoder are written once and then cleared, so they apply to
    // this element only.
    Map<String, String> attrs = enc.attributes();
    if ((attrs != null) && (attrs.size() > 0))
    {
      XWriter w = enc.getWriter();
      for (Iterator<String> it = attrs.keySet().iterator(); it.hasNext();)
      {
        String key = it.next();
        w.w(' ').attr(key, attrs.get(key));
      }
      attrs.clear();  // attrs are terminal
    }
  }

  // Members
  String display, displayName, element, href, icon, in, is, max, min, name;
  /**
   * Named nil because null is a reserved word in Java; it is written out as the null attribute.
   */
  Boolean nil;  // was null, but it's a reserved word
  String of, out, precision, range, status, tz, units, val;
  Boolean writable;

}
