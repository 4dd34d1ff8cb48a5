package com.tridium.nSnmp.util;

import com.tridium.nSnmp.enums.BSnmpVariableTypeEnum;
import com.tridium.nSnmp.snmptypes.SnmpInt;
import com.tridium.nSnmp.snmptypes.SnmpIpAddress;
import com.tridium.nSnmp.snmptypes.SnmpOID;
import com.tridium.nSnmp.snmptypes.SnmpString;
import com.tridium.nSnmp.snmptypes.SnmpUInt;
import com.tridium.nSnmp.snmptypes.SnmpVar;

import javax.baja.sys.BComplex;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Type;

/**
 * Conversions between SNMP variables and station values, and OID helpers.
 * Booleans travel as TruthValue integers (true 1, false 2) or as the facets' true/false text.
 */
public final class SnmpUtil
{
  public static long[] getLongArray(String oid) { return new SnmpOID(oid).toLongArray(); }

  /** The last number of an OID. */
  public static int getIndex(String oid)
  {
    long[] ids = getLongArray(oid);
    // An empty OID gives 0; the last arc is cast to int.
    return ids.length == 0 ? 0 : (int)ids[ids.length - 1];
  }

  /** The row index of a table cell OID: the numbers after the column number at colNdx. */
  public static String rowIdFromOid(long[] oid, int colNdx)
  {
    StringBuilder sb = new StringBuilder();
    // E.g. 1.3.6.1.2.1.2.2.1.10.3 with colNdx 9 (the 10) gives "3"; with colNdx at the last
    // element the result is empty.
    for (int i = colNdx + 1; i < oid.length; i++) sb.append(i > colNdx + 1 ? "." : "").append(oid[i]);
    return sb.toString();
  }

  public static BComplex getParent(BComplex c, Type type)
  {
    // Starts at the parent, so c itself is never returned; null when no ancestor has the type.
    for (BComplex p = c.getParent(); p != null; p = p.getParent())
      if (p.getType().is(type)) return p;
    return null;
  }

  public static double getNumeric(SnmpVar var)
  {
    if (var instanceof SnmpInt) return ((SnmpInt)var).getValue();
    if (var instanceof SnmpUInt) return ((SnmpUInt)var).getValue();
    // Text is parsed as a decimal number, and unparseable text throws NumberFormatException. IP
    // addresses are kept out of the text case.
    if (var instanceof SnmpString && !(var instanceof SnmpIpAddress)) return Double.parseDouble(var.toString().trim());
    throw new IllegalArgumentException("not a number: " + var);
  }

  public static String getString(SnmpVar var) { return String.valueOf(var); }

  public static boolean getBoolean(SnmpVar var, BFacets facets)
  {
    if (var instanceof SnmpString && !(var instanceof SnmpIpAddress))
    {
      String s = var.toString().trim();
      // Matches the facets' true and false text, ignoring case, defaulting to "true" and "false";
      // any other text throws.
      if (s.equalsIgnoreCase(facets.gets(BFacets.TRUE_TEXT, "true"))) return true;
      if (s.equalsIgnoreCase(facets.gets(BFacets.FALSE_TEXT, "false"))) return false;
      throw new IllegalArgumentException("not a boolean: " + s);
    }
    long v = (long)getNumeric(var);
    if (v == 1) return true;
    // 0 is also taken as false, beside TruthValue's 2; any other number throws.
    if (v == 2 || v == 0) return false;
    throw new IllegalArgumentException("not a TruthValue: " + v);
  }

  public static BDynamicEnum getEnum(SnmpVar var, BEnumRange range)
  {
    if (range == null) range = BEnumRange.DEFAULT;
    if (var instanceof SnmpString && !(var instanceof SnmpIpAddress))
      return BDynamicEnum.make(range.tagToOrdinal(var.toString().trim()), range);
    int ordinal = (int)getNumeric(var);
    // An empty range accepts any ordinal; otherwise the ordinal must be one of the range's.
    if (range.getOrdinals().length > 0 && !range.isOrdinal(ordinal)) throw new IllegalArgumentException("not in range: " + ordinal);
    return BDynamicEnum.make(ordinal, range);
  }

  public static SnmpVar getSnmpVar(boolean b, BSnmpVariableTypeEnum type, BFacets facets)
  {
    if (type.getOrdinal() == BSnmpVariableTypeEnum.STRING_TYPE)
      return new SnmpString(b ? facets.gets(BFacets.TRUE_TEXT, "true") : facets.gets(BFacets.FALSE_TEXT, "false"));
    // Numeric types carry TruthValue: 1 for true, 2 for false.
    return number(b ? 1 : 2, type);
  }

  public static SnmpVar getSnmpVar(BEnum e, BSnmpVariableTypeEnum type)
  {
    if (type.getOrdinal() == BSnmpVariableTypeEnum.STRING_TYPE) return new SnmpString(e.getTag());
    return number(e.getOrdinal(), type);
  }

  /** A number as the variable type: INTEGER, Counter, Gauge, TimeTicks, Counter64, or its text. */
  public static SnmpVar number(long v, BSnmpVariableTypeEnum type)
  {
    switch (type.getOrdinal())
    {
      case BSnmpVariableTypeEnum.STRING_TYPE: return new SnmpString(String.valueOf(v));
      case BSnmpVariableTypeEnum.COUNTER: return new SnmpUInt(SnmpUInt.COUNTER, v);
      case BSnmpVariableTypeEnum.GAUGE: return new SnmpUInt(SnmpUInt.GAUGE, v);
      case BSnmpVariableTypeEnum.TIMETICKS: return new SnmpUInt(SnmpUInt.TIMETICKS, v);
      case BSnmpVariableTypeEnum.COUNTER_64: return new SnmpUInt(SnmpUInt.COUNTER64, v);
      // Every other ordinal is sent as INTEGER.
      default: return new SnmpInt(v);
    }
  }
}
