package com.tridium.obix.util;

import com.tridium.obix.server.BStationLobbyAgent;

import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BIHistory;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.obix.io.BIObixInvocable;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.xml.XElem;

/**
 * ObixUtils holds the oBIX server's href arithmetic, its mapping of Baja
 * values to oBIX objects, and the write and invoke services.
 */
public final class ObixUtils
{
  private ObixUtils() {}

////////////////////////////////////////////////////////////////
// Strings and hrefs
////////////////////////////////////////////////////////////////

  /** Replaces every occurrence of a string. */
  public static String replace(String s, String from, String to)
  {
    // A null string stays null instead of throwing.
    return s == null ? null : s.replace(from, to);
  }

  /** Joins two path parts with exactly one slash. */
  public static String concat(String a, String b)
  {
    // Only one of the two slashes is dropped: concat("/obix/", "/about") gives "/obix/about", and
    // concat("/obix", "about") also gives "/obix/about".
    if (a.endsWith("/") && b.startsWith("/")) return a + b.substring(1);
    if (a.endsWith("/") || b.startsWith("/")) return a + b;
    return a + '/' + b;
  }

  /**
   * The resource path of an href below the lobby path, without host and query: for the lobby
   * "/obix", "http://host/obix/about/" and "/obix/about/" give "/about/", and a relative "about/"
   * gives "/about/".
   */
  public static String resource(String lobbyPath, String href)
  {
    String s = href == null ? "" : href;
    int q = s.indexOf('?');
    // The query is cut before the scheme search, so a "://" inside the query is not taken for a
    // scheme.
    if (q >= 0) s = s.substring(0, q);
    int scheme = s.indexOf("://");
    if (scheme >= 0)
    {
      int slash = s.indexOf('/', scheme + 3);
      s = slash < 0 ? "/" : s.substring(slash);
    }
    if (s.startsWith(lobbyPath)) return s.substring(lobbyPath.length());
    // A relative href gets a leading slash.
    return s.startsWith("/") ? s : '/' + s;
  }

  /** The non-empty names of a slash separated path. */
  public static String[] toPathArray(String body)
  {
    List<String> names = new ArrayList<>();
    // Empty names from leading, trailing or doubled slashes are dropped: "/a//b/" gives a and b.
    for (String s : body.split("/")) if (!s.isEmpty()) names.add(s);
    return names.toArray(new String[0]);
  }

  /** The slot path of the target's component, such as "/Services/AlarmService". */
  public static String toPath(OrdTarget target)
  {
    BComponent c = target.getComponent();
    // A target without a component fails as a bad uri.
    if (c == null) throw new BadUriErr("No component for " + target);
    return c.getSlotPath().getBody();
  }

  /** The href of a station slot path below the station lobby, such as "/obix/config/Services/AlarmService/". */
  public static String makeSlotPathUri(ObixEncoder out, String slotPath)
  {
    String s = concat(concat(out.getLobbyPath(), BStationLobbyAgent.lobbyName), slotPath);
    // Slot path hrefs always end with a slash.
    return s.endsWith("/") ? s : s + '/';
  }

  /** The href of an alarm record of the alarm lobby. */
  public static String makeAlarmUri(ObixEncoder out, String uuid)
  {
    return concat(concat(out.getLobbyPath(), "alarm"), uuid) + '/';
  }

  /** The child element of the name attribute, or null. */
  public static XElem child(String name, XElem parent)
  {
    // The default of null means elements without a name attribute never match.
    for (XElem e : parent.elems()) if (name.equals(e.get("name", null))) return e;
    return null;
  }

  /** The ISO 8601 text of a time in its own time zone, such as "2024-05-01T10:00:00-04:00". */
  public static String dateTime(BAbsTime t)
  {
    // The time's own zone gives the offset that was in force at that instant.
    return OffsetDateTime.ofInstant(Instant.ofEpochMilli(t.getMillis()), t.getTimeZone().getJavaTimeZone().toZoneId())
      .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
  }

  /** The contract of a Baja type: its oBIX primitive, or its definition in the "def" lobby. */
  public static String contract(ObixEncoder out, Type type)
  {
    if (type == null) return ObixConstants.URN_NIL;
    Class<?> c = type.getTypeClass();
    if (BBoolean.class.isAssignableFrom(c)) return "obix:bool";
    // Integers are tested before BNumber, because they are numbers too and must map to obix:int.
    if (BInteger.class.isAssignableFrom(c) || BLong.class.isAssignableFrom(c)) return "obix:int";
    if (BNumber.class.isAssignableFrom(c)) return "obix:real";
    // Only the BIEnum interface type itself matches here. Other non-BEnum types fall through.
    if (BEnum.class.isAssignableFrom(c) || javax.baja.sys.BIEnum.class == c) return "obix:enum";
    if (BAbsTime.class.isAssignableFrom(c)) return "obix:abstime";
    if (BRelTime.class.isAssignableFrom(c)) return "obix:reltime";
    if (javax.baja.sys.BString.class.isAssignableFrom(c)) return "obix:str";
    // With lobby "/obix", this is "/obix/def/" followed by the type's text.
    return concat(concat(out.getLobbyPath(), "def"), type.toString());
  }

////////////////////////////////////////////////////////////////
// Encoding
////////////////////////////////////////////////////////////////

  /** Sets the element, value, contracts and facets of any object; the caller writes it. */
  public static void encode(ObixEncoder out, Obj obj, BObject value, OrdTarget target)
  {
    if (value == null)
    {
      obj.setNull(Boolean.TRUE);
      return;
    }
    if (value instanceof BSimple)
    {
      encodeSimple(out, obj, (BSimple)value, target);
      return;
    }
    if (value instanceof BIHistory)
    {
      obj.addContract("obix:History");
      obj.setDisplay(((BIHistory)value).getId().encodeToString());
      return;
    }
    // A nav node that is a complex takes the contract path below instead.
    if (value instanceof BINavNode && !(value instanceof BComplex))
    {
      obj.setDisplayName(((BINavNode)value).getNavDisplayName(target));
      return;
    }
    obj.addContract(contract(out, value.getType()));
    if (value instanceof BStatusValue) obj.setDisplay(value.toString(target));
  }

  /** Sets the element, val and facets of a simple, keeping the object's name, href and writable. */
  public static void encodeSimple(ObixEncoder out, Obj obj, BSimple v, Context cx)
  {
    // Saved first because the init calls below reset the obj. Href and writable are restored at
    // the end.
    String name = obj.getName();
    String href = obj.getHref();
    Boolean writable = obj.getWritable();
    BFacets f = cx == null ? BFacets.NULL : cx.getFacets();
    // NULL instead of null, so the facet lookups below need no null check.
    if (f == null) f = BFacets.NULL;
    if (v instanceof BBoolean)
    {
      obj.initBool(name, ((BBoolean)v).getBoolean());
      // The range href points back at this object through the obix scheme's bool name. Enums do
      // the same with range.
      if (href != null) obj.setRange(href + "~bool");
    }
    else if (v instanceof BInteger || v instanceof BLong)
    {
      // Written from getLong, so a BLong keeps all its digits instead of going through a double.
      obj.reset().setElement("int").setName(name).setVal(String.valueOf(((BNumber)v).getLong()));
      limits(obj, f);
    }
    else if (v instanceof BNumber)
    {
      obj.initReal(name, ((BNumber)v).getDouble());
      limits(obj, f);
      BObject p = f.get("precision");
      if (p instanceof BNumber) obj.setPrecision(String.valueOf(((BNumber)p).getInt()));
    }
    else if (v instanceof BEnum)
    {
      obj.initEnum(name, ((BEnum)v).getTag());
      if (href != null) obj.setRange(href + "~range");
    }
    else if (v instanceof BAbsTime) obj.initAbstime(name, (BAbsTime)v);
    else if (v instanceof BRelTime) obj.initReltime(name, Duration.ofMillis(((BRelTime)v).getMillis()).toString());
    else if (v instanceof javax.baja.naming.BOrd) obj.initUri(name, v.toString());
    else if (v instanceof javax.baja.security.BPassword) obj.initStr(name, null);  // a password never leaves the station: no val
    else obj.initStr(name, v instanceof javax.baja.sys.BString ? v.toString() : text(v));
    obj.setHref(href);
    obj.setWritable(writable);
    String display = v.toString(cx);
    // A display is added only when it differs from val. Strings never get one.
    if (display != null && !display.equals(obj.getVal()) && !(v instanceof javax.baja.sys.BString)) obj.setDisplay(display);
  }

  private static String text(BSimple v)
  {
    try { return v.encodeToString(); }
    catch (java.io.IOException e) { throw new WrapperException(e); }
  }

  private static void limits(Obj obj, BFacets f)
  {
    BObject min = f.get("min");
    BObject max = f.get("max");
    // An infinite bound is left out.
    if (min instanceof BNumber && !Double.isInfinite(((BNumber)min).getDouble())) obj.setMin(min.toString());
    if (max instanceof BNumber && !Double.isInfinite(((BNumber)max).getDouble())) obj.setMax(max.toString());
    BObject units = f.get("units");
    // Spaces become underscores: a unit named "cubic meter" becomes "obix:units/cubic_meter".
    if (units instanceof BUnit && !((BUnit)units).isNull())
      obj.setUnits("obix:units/" + ((BUnit)units).getUnitName().replace(' ', '_'));
  }

////////////////////////////////////////////////////////////////
// Services
////////////////////////////////////////////////////////////////

  /**
   * Writes the decoded value to the target: a status value takes it as its value, a property of
   * a component is set to it. The written value is encoded as the answer.
   */
  public static void serviceWrite(OrdTarget target, ObixDecoder in, ObixEncoder out)
    throws Exception
  {
    BObject obj = target.get();
    BValue val = in.decode();
    if (obj instanceof BStatusValue)
    {
      BStatusValue sv = (BStatusValue)obj;
      BComponent c = target.getComponent();
      Slot slot = target.getSlotInComponent();
      Property held = null;
      // Only when the status value is the very one held in the property is it copied and set back,
      // so the component sees the change through set.
      if (c != null && slot != null && slot.isProperty() && c.get(slot.asProperty()) == sv)
      {
        held = slot.asProperty();
        // The read-only check comes before the copy, so a refused write changes nothing.
        if (Flags.has(c.getFlags(held), Flags.READONLY)) throw new SecurityException("Read only: " + held.getName());
        sv = (BStatusValue)sv.newCopy();
      }
      // A null decoded value marks the status null and leaves the value as it was.
      if (val == null) sv.setStatus(BStatus.nullStatus);
      else
      {
        // The value is coerced to the type of the current value.
        sv.setValueValue(in.coerce(val, sv.getValueValue()));
        sv.setStatus(BStatus.ok);
      }
      if (held != null)
      {
        c.set(held, sv, in);
        // Read back, so the answer shows what the component holds.
        obj = c.get(held);
      }
    }
    else
    {
      BComponent c = target.getComponent();
      Slot slot = target.getSlotInComponent();
      // A target that is the component itself has no property to set.
      if (c == null || slot == null || !slot.isProperty() || c == obj) throw new UnsupportedOperationException("Not writable: " + out.getHref());
      Property p = slot.asProperty();
      if (Flags.has(c.getFlags(p), Flags.READONLY)) throw new SecurityException("Read only: " + p.getName());
      c.set(p, in.coerce(val, c.get(p)), in);
      obj = c.get(p);
    }
    // The answer is wrapped over the written target, so it keeps that target's facets.
    out.encode(new com.tridium.obix.naming.ObixTarget(target, obj));
  }

  /** Invokes the target: an invocable object, or the action the target names. The result is encoded. */
  public static void serviceInvoke(OrdTarget target, ObixDecoder in, ObixEncoder out)
    throws Exception
  {
    BObject obj = target.get();
    // An invocable object takes precedence over any action slot.
    if (obj instanceof BIObixInvocable)
    {
      ((BIObixInvocable)obj).invoke(in, out);
      return;
    }
    Slot slot = target.getSlotInComponent();
    BComponent c = target.getComponent();
    if (c == null || slot == null || !slot.isAction()) throw new UnsupportedOperationException("Not an operation: " + out.getHref());
    Action a = slot.asAction();
    BValue def = a.getParameterDefault();
    // An action without a parameter ignores the request body.
    BValue arg = def == null ? null : in.coerce(in.decode(), def);
    BValue res = c.invoke(a, arg, in);
    // The result is written without the op's name and href.
    out.setName(null);
    out.setHref(null);
    if (res == null)
    {
      // A null result answers an obj with null set to true.
      new Obj().setNull(Boolean.TRUE).write(out, false);
      return;
    }
    out.encode(new com.tridium.obix.naming.ObixTarget(target, res));
  }
}
