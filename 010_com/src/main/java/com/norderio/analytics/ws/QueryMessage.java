/*
 * Answers a query request by copying the request map, rejecting any query that contains "sql:",
 * resolving the "node" ORD (default "slot:/") for read, and then resolving the query ORD against
 * the object that node yields. The final target is encoded into the copied map, which becomes the
 * response. The private helpers turn request strings into Baja values using an existing value as
 * the template. decode walks a component's writable, visible properties; decodeProto tries several
 * strategies in turn, and decodeStatusValue and decodeEnum handle status values and enum ranges.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.util.MessageException;
import com.norderio.analytics.util.StringUtils;
import com.norderio.analytics.util.WrapperException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;

/**
 * QueryMessage calls BOrd.resolve and the result of that call
 * will be the result of this call. Resolving an ORD is very
 * powerful and this allows anything that can be resolved with an
 * ORD to be accessible through the Analytic Servlet.
 * SQL queries are rejected.
 */
class QueryMessage extends ApiMessage
{
//region Constructors
  public QueryMessage(Amap request, Context cx)
  {
    super(request, cx);
  }
//endregion
//region Handlers

  @Override
  protected Amap doGetResponse()
  {
    // The request is copied so that encoding the result into the response never alters the request
    // object. The response echoes every request field plus the encoded result.
    Amap map = getRequest().copy().toMap();

    String query = getRequiredString(map, "query");
    // The check is a plain substring test, so "sql:" appearing anywhere in the query string
    // rejects it before any resolution happens.
    if (query.contains("sql:"))
      throw new UnsupportedOperationException("SQL Operation not supported!");

    String node = map.get("node", "slot:/");
    // The node's resolved object is the base for the query, so a relative query ORD is interpreted
    // from that node rather than from the root.
    OrdTarget ot = resolveForRead(node);
    ot = BOrd.make(query).resolve(ot.get(), getContext());

    Encoder.encodeQuery(ot, map);
    return map;
  }

  /**
   * Decodes values from the user's map into the properties of parent.
   *
   * @param arg    data from user
   * @param parent parent to attach to
   * @param prop   property to attach to
   * @param value  property value
   * @param f      facets
   * @return the parent
   */
  private static BValue decode(Amap arg, BComplex parent, Property prop, BValue value, BFacets f)
  {
    try
    {
      // A non-null primitive type marks a leaf value that can be parsed from a string; anything
      // else is treated as a component whose properties are visited.
      if (Encoder.getPrimitiveType(value) != null)
      {
        // primitive cases
        if (prop == null) return parent;
        // Request keys are matched against the slot's display name, not its programmatic name.
        String name = parent.getDisplayName(prop, null);
        String argStr = arg.getString(name);
        // When the key is absent, decodeProto returns the template itself for simple values, so
        // the property is set back to its current value.
        BValue decoded = (BValue) decodeProto(argStr, value, f);
        if (decoded != null)
        {
          parent.set(prop, decoded);
        }
      }
      else
      {
        // complex case
        if (parent.isComplex())
        {
          SlotCursor<Property> c = parent.getProperties();
          BObject child = null;
          BFacets tmp = null;
          while (c.next())
          {
            child = c.get();
            prop = c.property();
            // Read-only and hidden slots are never written from request data.
            if (Flags.isReadonly(parent, prop) || Flags.isHidden(parent, prop)) continue;
            if (!child.isValue()) continue;
            tmp = parent.getSlotFacets(prop);
            // The inherited facets and this slot's own facets are merged, so range, min/max and
            // true/false text defined on the slot take part in decoding.
            decode(arg, parent, prop, (BValue) child, BFacets.make(f, tmp));
          }
        }
      }
    }
    catch (Exception x)
    {
      // Checked reflection and decode failures surface to the caller as runtime exceptions.
      WrapperException.throwRuntime(x);
    }
    return parent;
  }

  /**
   * Decode an enum given a range and a string.
   */
  @SuppressWarnings({"UnnecessarilyQualifiedInnerClassAccess"})
  private static BEnum decodeEnum(String val, BFacets facets)
  {
    // Without a "range" facet only the numeric fallback below can succeed.
    BEnumRange r = (BEnumRange) facets.get("range");
    if (r != null)
    {
      BEnum e = null;
      int[] ints = r.getOrdinals();
      int i;
      // First pass requires an exact display-tag match, scanning ordinals from last to first.
      for (i = ints.length; --i >= 0; )
      {
        e = r.get(ints[i]);
        if (e.getDisplayTag(null).equals(val)) return e;
      }
      // Second, an exact programmatic tag. Third, case-insensitive matching against both display
      // tag and tag.
      if (r.isTag(val)) return (BEnum) r.get(val);
      for (i = ints.length; --i >= 0; )
      {
        e = r.get(ints[i]);
        if (e.getDisplayTag(null).equalsIgnoreCase(val)) return e;
        if (e.getTag().equalsIgnoreCase(val)) return e;
      }
    }
    try
    {
      // Last resort reads the text as an ordinal, e.g. "3" gives a dynamic enum with ordinal 3;
      // non-numeric text ends in null.
      return BDynamicEnum.make(Integer.parseInt(val));
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * Create a primitive BObject from a string, using proto as the template.
   */

  @SuppressWarnings({"UseOfObsoleteCollectionType", "unchecked"})
  private static Object decodeProto(String val, Object proto, BFacets facets)
    throws Exception
  {
    if (proto instanceof BStatusValue)
    {
      return decodeStatusValue(val, (BStatusValue) proto, facets);
    }
    Object ret;
    // A missing string keeps a simple template unchanged; for other templates it yields null,
    // which decode treats as "leave as is".
    if (val == null)
    {
      if (proto instanceof BSimple)
        return proto;
      else
        return null;
    }
    Class c = proto.getClass();
    // The text "null" (any case) looks for public fields named null, then NULL, on the template's
    // class. If neither yields a value, the text continues on to the enum, boolean and
    // decodeFromString steps.
    if (val.equalsIgnoreCase("null"))
    {
      try
      {
        Field f = c.getField("null");
        if (f != null && Modifier.isPublic(f.getModifiers()))
        {
          ret = f.get(proto);
          if (ret != null) return ret;
        }
      }
      catch (Exception e)
      {
      }
      try
      {
        Field f = c.getField("NULL");
        if (f != null && Modifier.isPublic(f.getModifiers()))
        {
          ret = f.get(proto);
          if (ret != null) return ret;
        }
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      try
      {
        // Reflective make(String) is tried first, then a String constructor. Each failure is
        // swallowed so the next strategy gets its turn.
        Method m = c.getMethod("make", new Class[]{String.class});
        if (m != null)
        {
          ret = m.invoke(proto, new Object[]{val});
          if (ret != null) return ret;
        }
      }
      catch (Exception e)
      {
      }
      try
      {
        Constructor init = c.getConstructor(new Class[]{String.class});
        if (init != null)
        {
          ret = init.newInstance(new Object[]{val});
          if (ret != null) return ret;
        }
      }
      catch (Exception e)
      {
      }
    }

    BEnum e;
    // The facets passed in are tried first, then the template's own enum facets. A dynamic
    // template keeps a dynamic result.
    if (proto instanceof BEnum)
    {
      e = decodeEnum(val, facets);
      if (e == null)
        e = decodeEnum(val, ((BEnum) proto).getEnumFacets());
      if (e != null)
      {
        if (proto instanceof BDynamicEnum)
          e = BDynamicEnum.make(e);
        return e;
      }
    }

    if (proto instanceof BBoolean)
    {
      // Custom true/false labels from the facets are compared case-insensitively.
      String txt = facets.gets("trueText", null);
      if (txt != null && val.equalsIgnoreCase(txt))
        return BBoolean.TRUE;
      txt = facets.gets("falseText", null);
      if (txt != null && val.equalsIgnoreCase(txt))
        return BBoolean.FALSE;
    }
    if (proto instanceof BSimple)
    {
      return ((BSimple) proto).decodeFromString(val);
    }
    // Reached only for templates that are not simple and that no earlier strategy could build.
    throw new MessageException("Could not decode: " + val);
  }

  /**
   * Create a BStatusValue object from a string, using proto as the template.
   */
  private static BStatusValue decodeStatusValue(String val, BStatusValue proto, BFacets facets)
  {
    // A missing value or "null" keeps the template's value but marks it with null status.
    if (val == null || val.equalsIgnoreCase("null"))
    {
      BStatusValue b = (BStatusValue) proto.newCopy(true);
      b.setStatus(BStatus.nullStatus);
      return b;
    }
    if (proto instanceof BStatusBoolean)
    {
      // Literal true/false is checked before the facet labels; any other text is an error.
      if (val.equalsIgnoreCase("true"))
        return new BStatusBoolean(true);
      if (val.equalsIgnoreCase("false"))
        return new BStatusBoolean(false);
      String txt = facets.gets("trueText", null);
      if (txt != null && val.equalsIgnoreCase(txt))
        return new BStatusBoolean(true);
      txt = facets.gets("falseText", null);
      if (txt != null && val.equalsIgnoreCase(txt))
        return new BStatusBoolean(false);
      throw new IllegalArgumentException("Could not parse boolean: " + val);
    }
    if (proto instanceof BStatusNumeric)
    {
      // The text is reduced by StringUtils.getNumber before parsing. Bounds default to the full
      // double range, so with max=100 the input "150" is rejected.
      val = StringUtils.getNumber(val);
      double d = Double.parseDouble(val);
      double v = facets.getd("min", -Double.MAX_VALUE);
      if (d < v)
        throw new IllegalArgumentException(d + " is less than " + v);
      v = facets.getd("max", Double.MAX_VALUE);
      if (d > v)
        throw new IllegalArgumentException(d + " is greater than " + v);
      return new BStatusNumeric(d);
    }
    if (proto instanceof BStatusEnum)
    {
      // Unlike decodeProto there is no fallback, so an unmatched tag is an error.
      BEnum e = decodeEnum(val, facets);
      if (e == null)
        throw new IllegalArgumentException("Unrecognized enum tag: " + val);
      if (((BStatusEnum) proto).getEnum() instanceof BDynamicEnum)
        e = BDynamicEnum.make(e);
      return new BStatusEnum(e);
    }
    // Any other status type becomes a status string, whatever the template's concrete type.
    return new BStatusString(val);
  }
//endregion
}
