// Stand-in for the BACnet stack's ASN.1 helpers (BACnet module absent): application tag of a value type; application-tagged values to and from bytes.
package com.tridium.bacnet.asn;

import java.util.ArrayList;
import java.util.List;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.bacnet.io.AsnOutput;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;

public class AsnUtil
  implements AsnConst
{
  public static int getAsnType(Type type)
  {
    if (type.is(BBoolean.TYPE)) return ASN_BOOLEAN;
    if (type.is(BLong.TYPE)) return ASN_UNSIGNED;
    if (type.is(BInteger.TYPE)) return ASN_INTEGER;
    if (type.is(BFloat.TYPE)) return ASN_REAL;
    if (type.is(BDouble.TYPE)) return ASN_DOUBLE;
    if (type.is(BBacnetOctetString.TYPE)) return ASN_OCTET_STRING;
    if (type.is(BString.TYPE)) return ASN_CHARACTER_STRING;
    if (type.is(BBacnetBitString.TYPE)) return ASN_BIT_STRING;
    if (type.is(BEnum.TYPE)) return ASN_ENUMERATED;
    if (type.is(BBacnetObjectIdentifier.TYPE)) return ASN_OBJECT_IDENTIFIER;
    return ASN_CONSTRUCTED_DATA;
  }

  /** All application-tagged values of the bytes. */
  public static BValue[] fromAsn(byte[] data)
    throws AsnException
  {
    AsnInput in = new AsnInput(data);
    List<BValue> list = new ArrayList<>();
    while (in.peekTag() != -1) list.add(in.readApplication());
    return list.toArray(new BValue[0]);
  }

  public static long fromAsnUnsignedInteger(byte[] data) throws AsnException { return number(data, 2); }
  public static int fromAsnUnsignedInt(byte[] data) throws AsnException { return (int)number(data, 2); }
  public static int fromAsnEnumerated(byte[] data) throws AsnException { return (int)number(data, 9); }

  public static String fromAsnCharacterString(byte[] data)
    throws AsnException
  {
    BValue v = new AsnInput(data).readApplication();
    if (!(v instanceof BString)) throw new AsnException("character string expected");
    return ((BString)v).getString();
  }

  public static byte[] toAsnUnsigned(long v) { AsnOutput o = new AsnOutput(); o.writeUnsigned(v); return o.toByteArray(); }
  public static byte[] toAsnEnumerated(int v) { AsnOutput o = new AsnOutput(); o.writeEnumerated(v); return o.toByteArray(); }
  public static byte[] toAsnCharacterString(String s) { AsnOutput o = new AsnOutput(); o.writeCharacterString(s); return o.toByteArray(); }
  public static byte[] toAsnObjectIdentifier(BBacnetObjectIdentifier id) { AsnOutput o = new AsnOutput(); o.writeObjectIdentifier(id); return o.toByteArray(); }

  private static long number(byte[] data, int tag)
    throws AsnException
  {
    AsnInput in = new AsnInput(data);
    if (in.peekTag() != tag) throw new AsnException("application tag " + tag + " expected, not " + in.peekTag());
    return ((BNumber)in.readApplication()).getLong();
  }
}
