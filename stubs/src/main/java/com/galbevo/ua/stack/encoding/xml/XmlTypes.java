// Stand-in for the OPC UA SDK's XML encoding (absent): the element names of the built-in types and their text forms.
package com.galbevo.ua.stack.encoding.xml;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.UnsignedLong;
import com.galbevo.ua.stack.builtintypes.UnsignedShort;

final class XmlTypes
{
  /** Element name to Java class, for the types written as plain text. */
  static final Map<String, Class<?>> SIMPLE = new LinkedHashMap<>();
  static final Map<Class<?>, Function<String, Object>> PARSE = new LinkedHashMap<>();

  static
  {
    simple("Boolean", Boolean.class, Boolean::valueOf);
    simple("SByte", Byte.class, Byte::valueOf);
    simple("Byte", UnsignedByte.class, UnsignedByte::parseUnsignedByte);
    simple("Int16", Short.class, Short::valueOf);
    simple("UInt16", UnsignedShort.class, s -> UnsignedShort.valueOf(Integer.parseInt(s)));
    simple("Int32", Integer.class, Integer::valueOf);
    simple("UInt32", UnsignedInteger.class, UnsignedInteger::parseUnsignedInteger);
    simple("Int64", Long.class, Long::valueOf);
    simple("UInt64", UnsignedLong.class, s -> new UnsignedLong(new java.math.BigInteger(s)));
    simple("Float", Float.class, Float::valueOf);
    simple("Double", Double.class, Double::valueOf);
    simple("String", String.class, s -> s);
    simple("DateTime", DateTime.class, s -> {
      try
      {
        return DateTime.parseDateTime(s);
      }
      catch (java.text.ParseException e)
      {
        throw new IllegalArgumentException(e);
      }
    });
    simple("ByteString", ByteString.class, s -> ByteString.valueOf(Base64.getMimeDecoder().decode(s)));
    simple("StatusCode", StatusCode.class, s -> new StatusCode(UnsignedInteger.parseUnsignedInteger(s)));
  }

  private XmlTypes()
  {
  }

  private static void simple(String name, Class<?> c, Function<String, Object> parse)
  {
    SIMPLE.put(name, c);
    PARSE.put(c, parse);
  }

  static String nameOf(Class<?> c)
  {
    for (Map.Entry<String, Class<?>> e : SIMPLE.entrySet())
    {
      if (e.getValue() == c) return e.getKey();
    }
    if (c == UUID.class) return "Guid";
    return c.getSimpleName();
  }

  static String format(Object v)
  {
    if (v instanceof ByteString) return Base64.getEncoder().encodeToString(((ByteString) v).getValue());
    if (v instanceof StatusCode) return ((StatusCode) v).getValue().toString();
    // Float and Double use Java text, so infinities become Infinity rather than the xsd INF.
    return v.toString();
  }
}
