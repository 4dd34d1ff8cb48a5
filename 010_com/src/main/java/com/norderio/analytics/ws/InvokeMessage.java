/*
 * Invokes a named action on a component resolved from the request's node and returns the action's
 * result encoded under result. The optional parameter is decoded onto a copy of the action's
 * default argument: a map fills properties and adds leftover keys as component slots, while text
 * goes through a chain of parsers ending at decodeFromString. Decoding errors come back as a
 * clientError response and the action is not invoked.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.aon.Atypes;
import com.norderio.analytics.util.MessageException;
import com.norderio.analytics.util.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import javax.baja.naming.OrdTarget;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.util.BTypeSpec;

/**
 * An InvokeMessage object represents a request to invoke a BComponent's
 * Action and return the returned object
 *
 */
class InvokeMessage extends ApiMessage implements Atypes
{
  /**
   * Constructor
   */
  public InvokeMessage(Amap request, Context cx)
  {
    super(request, cx);
  }
  
  /**
   * Process an Invoke request and return response.
   */
  protected Amap doGetResponse()
  {
    Amap map = getRequest().copy().toMap(); 
    String node = getRequiredString(map, "node");
    String actionName = getRequiredString(map, "action");
    
    OrdTarget ot  = resolveForInvoke(node);
    BComponent comp = ot.getComponent();
    Action act = comp.getAction(actionName);
    // An unknown action name yields a clientError response rather than an exception.
    if (act == null)
    {
      return BNaServlet.makeError(map, "clientError", "Unknown action: " + actionName, null);
    }
    
    Aobj parms = map.get("parameter");
    // The default argument from Encoder acts as the prototype; it is copied before decoding so the
    // set calls made while decoding change only the copy.
    BValue arg = Encoder.getActionParameter(comp, act);
    BFacets facets = comp.getSlotFacets(act); 
    // With no action argument or no request parameter, arg goes to invoke as it is. Map parameters
    // are copied because decoding removes the keys it matches.
    if ((arg != null) && (parms != null)) {
      try
      {
        if (parms.isMap()) {
          arg = decode(parms.copy().toMap(), (BValue)arg.newCopy(true), facets);
        }
        else {
          arg = decode(parms.toString(), (BValue)arg.newCopy(true), facets);
        }
      }
      catch (Exception x)
      {
        x.printStackTrace();
        return BNaServlet.makeError(map, "clientError", "Could not decode parameter: " + x.getMessage(), null);
      }
    }
    BValue res = comp.invoke(act, arg, getContext());
    // A null result, or one that is neither BSimple nor BComplex, leaves result out of the
    // response.
    if (res != null) {
      if ((res instanceof BSimple)) {
        Encoder.encodeGraph(map.putMap("result"), (BSimple)res, facets);
      }
      else if ((res instanceof BComplex)) {
        Encoder.encodeGraph(map.putMap("result"), (BComplex)res, facets);
      }
    }
    return map;
  }

  /**
   * Fills obj from map in two passes. Each complex property whose name is a key is decoded
   * recursively with its slot facets merged over the inherited ones, and its key is removed; the
   * remaining keys are then added as new slots if obj is a component. With keys a and b and only
   * property a, a is set and b is offered as a slot. Any other obj is returned untouched.
   */
  private static BValue decode(Amap map, BValue obj, BFacets facets)
    throws Exception
  {
    if (obj == null) {
      return decode(map, facets);
    }
    if ((obj instanceof BComplex)) {
      BComplex cpx = (BComplex)obj;      
      SlotCursor<Property> cur = cpx.getProperties();
      while(cur.next())
      {
        Property p = (Property)cur.property();
        String name = p.getName();
        Aobj slot = map.get(name);
        if (slot != null)
        {
          map.remove(name);
          try
          {
            BFacets fcts = BFacets.make(facets, cpx.getSlotFacets((Property)cur.property()));
            BValue val = cur.get().asValue().newCopy(true);
            if (slot.isMap()) {
              val = decode(slot.toMap(), val, fcts);
            }
            else {
              val = decode(slot.toString(), val, fcts);
            }
            // A null decode leaves the property's current value in place.
            if (val != null) {
              cpx.set(name, val);
            }
          }
          catch (Exception x)
          {
            // Errors on declared properties are printed and rethrown, aborting the whole decode,
            // unlike the slot pass below.
            x.printStackTrace();
            throw x;
          }
        }
      }
    }
    if ((obj instanceof BComponent)) {
      BComponent comp = (BComponent)obj;      
      Iterator<String> it = map.iterator();
      while (it.hasNext()) {
        try
        {
          String name = it.next();
          Aobj slot = map.get(name);
          // Leftover entries get only the inherited facets; a failure on one key is printed and
          // the loop moves to the next.
          BValue val = decode(slot, facets);
          if (val != null) {
            comp.add(name, val);
          }
        }
        catch (Exception x)
        {
          x.printStackTrace();
        }
      }
    }
    return obj;
  }

  /**
   * Turns a bare request value into a BValue. A map names its type through typespec, then type (as
   * a type spec, then as a class name), then class; the first instance obtained becomes the
   * prototype the map is decoded onto, with failed attempts swallowed, and no usable type gives
   * null.
   */
  private static BValue decode(Aobj arg, BFacets facets)
    throws Exception
  {
    if (arg.isMap()) {
      BValue proto = null;
      Amap map = arg.toMap();
      String type = map.get("typespec", null);
      if (type != null) {
        try
        {
          BTypeSpec spec = BTypeSpec.make(type);
          proto = (BValue)spec.getResolvedType().getInstance();
        }
        catch (Exception typespecException) {}
      }
      if (proto == null)
      {
        type = map.get("type", null);
        if (type != null) {
          try
          {
            BTypeSpec spec = BTypeSpec.make(type);
            proto = (BValue)spec.getResolvedType().getInstance();
          }
          catch (Exception typeException) {}
          if (proto == null) {
            try
            {
              proto = newValueInstance(type);
            }
            catch (Exception typeClassException) {}
          }
        }
      }
      if (proto == null) {
        type = map.get("class", null);
        if (type != null) {
          try
          {
            proto = newValueInstance(type);
          }
          catch (Exception classException) {}
        }
      }
      if (proto != null) {
        return decode(map, proto, facets);
      }
      return null;
    }
    // Scalars map by type code onto boolean, double, int, long and string values; any other code
    // gives null.
    switch (arg.getTypeCode())
    {
    case 0: 
      return BBoolean.make(arg.toBoolean());
    case 1: 
      return BDouble.make(arg.toDouble());
    case 2: 
      return BInteger.make(arg.toInt());
    case 4: 
      return BLong.make(arg.toLong());
    case 7: 
      return BString.make(arg.toString());
    }
    return null;
  }

  /**
   * Loads the class without initializing it, rejects any class that is not a BValue with a
   * MessageException, and builds it with its no-argument constructor.
   */
  private static BValue newValueInstance(String className)
    throws Exception
  {
    Class<?> c = Class.forName(className, false, InvokeMessage.class.getClassLoader());
    if (!BValue.class.isAssignableFrom(c)) {
      throw new MessageException("Not a value type: " + className);
    }
    return (BValue)c.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
  }
  

  /**
   * Parses text onto a prototype's type, trying each strategy in turn and returning the first
   * non-null result. Status values are handled first and on their own, even when val is null.
   */
  private static BValue decode(String val, BValue proto, BFacets facets)
    throws Exception
  {
    if ((proto instanceof BStatusValue)) {
      return decodeStatusValue(val, (BStatusValue)proto, facets);
    }
    // For null text a simple prototype is returned as is; a complex one yields null, which the
    // property pass treats as no change.
    if (val == null)
    {
      if ((proto instanceof BSimple)) {
        return proto;
      }
      return null;
    }
    Class<?> c = proto.getClass();
    // The word null in any case looks for a public field named null or NULL on the prototype's
    // class; if neither yields a value, decoding falls through to the later steps.
    if (val.equalsIgnoreCase("null"))
    {
      try
      {
        Field f = c.getField("null");
        if ((f != null) && (Modifier.isPublic(f.getModifiers()))) {
          Object ret = f.get(proto);
          if (ret != null) {
            return (BValue)ret;
          }
        }
      }
      catch (Exception lowerNullException) {}
      try
      {
        Field f = c.getField("NULL");
        if ((f != null) && (Modifier.isPublic(f.getModifiers()))) {
          Object ret = f.get(proto);
          if (ret != null) {
            return (BValue)ret;
          }
        }
      }
      catch (Exception upperNullException) {}
    } else {
      // Other text tries a make(String) method and then a String constructor, each reached by
      // reflection with its errors swallowed.
      try
      {
        Method m = c.getMethod("make", new Class[] { String.class });
        if (m != null) {
          Object ret = m.invoke(proto, new Object[] { val });
          if (ret != null) {
            return (BValue)ret;
          }
        }
      }
      catch (Exception makeException) {}
      try
      {
        Constructor<?> init = c.getConstructor(new Class[] { String.class });
        if (init != null) {
          Object ret = init.newInstance(new Object[] { val });
          if (ret != null) {
            return (BValue)ret;
          }
        }
      }
      catch (Exception constructorException) {}
    }
    // Enum text is matched against the passed facets first and then the prototype's own enum
    // facets; a dynamic enum prototype gets the match rewrapped as a BDynamicEnum.
    if ((proto instanceof BEnum))
    {
      BEnum enumValue = decodeEnum(val, facets);
      if (enumValue == null) {
        enumValue = decodeEnum(val, ((BEnum)proto).getEnumFacets());
      }
      if (enumValue != null)
      {
        if ((proto instanceof BDynamicEnum)) {
          enumValue = BDynamicEnum.make(enumValue);
        }
        return enumValue;
      }
    }
    if ((proto instanceof BBoolean))
    {
      String txt = facets.gets("trueText", null);
      if ((txt != null) && (val.equalsIgnoreCase(txt))) {
        return BBoolean.TRUE;
      }
      txt = facets.gets("falseText", null);
      if ((txt != null) && (val.equalsIgnoreCase(txt))) {
        return BBoolean.FALSE;
      }
    }
    if ((proto instanceof BSimple)) {
      return (BValue)((BSimple)proto).decodeFromString(val);
    }
    throw new MessageException("Could not decode: " + val);
  }

  /**
   * Looks up text in the range facet in three passes: exact display tag, exact tag, then either
   * ignoring case. Ordinals are scanned from the end, so of two entries sharing a display tag the
   * later one wins. Failing those, or with no range, integer text becomes an ordinal, so 3 gives
   * BDynamicEnum.make(3); other text yields null.
   */
  private static BEnum decodeEnum(String val, BFacets facets)
  {
    BEnumRange r = (BEnumRange)facets.get("range");
    if (r != null)
    {
      BEnum e = null;
      int[] ints = r.getOrdinals();
      int i = ints.length; for (;;) { i--; if (i < 0) break;
        e = r.get(ints[i]);
        if (e.getDisplayTag(null).equals(val)) {
          return e;
        }
      }
      if (r.isTag(val)) {
        return r.get(val);
      }
      i = ints.length;
      while (--i >= 0)
      {
        e = r.get(ints[i]);
        if (e.getDisplayTag(null).equalsIgnoreCase(val)) {
          return e;
        }
        if (e.getTag().equalsIgnoreCase(val)) {
          return e;
        }
      }
    }
    try
    {
      return BDynamicEnum.make(Integer.parseInt(val));
    }
    catch (Exception e) {}
    return null;
  }
  

  /**
   * Parses text for status-wrapped values. Null text or the word null gives a copy of the
   * prototype with null status; other results are new status values built from the parsed value.
   */
  private static BStatusValue decodeStatusValue(String val, BStatusValue proto, BFacets facets)
  {
    if ((val == null) || (val.equalsIgnoreCase("null")))
    {
      BStatusValue b = (BStatusValue)proto.newCopy(true);
      b.setStatus(BStatus.nullStatus);
      return b; }
    BEnum enumValue;
    // Booleans accept true or false in any case, then the trueText and falseText facets; anything
    // else throws.
    if ((proto instanceof BStatusBoolean))
    {
      if (val.equalsIgnoreCase("true")) {
        return new BStatusBoolean(true);
      }
      if (val.equalsIgnoreCase("false")) {
        return new BStatusBoolean(false);
      }
      
      String txt = facets.gets("trueText", null);
      if ((txt != null) && (val.equalsIgnoreCase(txt))) {
        return new BStatusBoolean(true);
      }
      
      txt = facets.gets("falseText", null);
      if ((txt != null) && (val.equalsIgnoreCase(txt))) {
        return new BStatusBoolean(false);
      }
      throw new IllegalArgumentException("Could not parse boolean: " + val);
    }
    if ((proto instanceof BStatusNumeric))
    {
      // The text passes through StringUtils.getNumber, then is checked against the min and max
      // facets, defaulting to negative infinity and Double.MAX_VALUE; with min 0 and max 100, 150
      // throws 150.0 is greater than 100.0.
      val = StringUtils.getNumber(val);
      
      double d = Double.parseDouble(val);
      double v = facets.getd("min", Double.NEGATIVE_INFINITY);
      if (d < v) {
        throw new IllegalArgumentException(d + " is less than " + v);
      }
      v = facets.getd("max", Double.MAX_VALUE);
      if (d > v) {
        throw new IllegalArgumentException(d + " is greater than " + v);
      }
      return new BStatusNumeric(d);
    }
    if ((proto instanceof BStatusEnum))
    {
      // Only the passed facets are searched, not the prototype's enum range; no match throws.
      enumValue = decodeEnum(val, facets);
      if (enumValue == null) {
        throw new IllegalArgumentException("Unrecognized enum tag: " + val);
      }
      // Only the rewrap depends on the dynamic enum test; the BStatusEnum is returned either way.
      if ((((BStatusEnum)proto).getEnum() instanceof BDynamicEnum))
        enumValue = BDynamicEnum.make(enumValue); return new BStatusEnum(enumValue);
    }
    return new BStatusString(val);
  }
}
