// Stand-in for the OPC UA SDK's binary decoder (absent): reads the OPC UA binary encoding back, structures through their specifications.
package com.galbevo.ua.stack.encoding.binary;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.galbevo.ua.AbstractOptionSetDataType;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.BuiltinsMap;
import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.Enumeration;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Structure;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.UnsignedLong;
import com.galbevo.ua.stack.builtintypes.UnsignedShort;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.builtintypes.XmlElement;
import com.galbevo.ua.stack.encoding.EncoderContext;
import com.galbevo.ua.typedictionary.EnumerationSpecification;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;

public class BinaryDecoder
{
  private final byte[] in;
  private int pos;
  private final EncoderContext context;

  public BinaryDecoder(byte[] in, EncoderContext context)
  {
    this.in = in;
    this.context = context;
  }

  /** Reads a structure body of the given type; a truncated input is refused. */
  public Structure getStructure(StructureSpecification spec)
  {
    Structure.Builder b = spec.createBuilder();
    if (b == null)
    {
      throw new IllegalArgumentException("No builder for abstract structure " + spec.getName());
    }
    for (FieldSpecification f : spec.getFields()) b.set(f, getField(f.getJavaClass()));
    return b.build();
  }

  private Object getField(Class<?> c)
  {
    if (c.isArray())
    {
      int n = int32();
      if (n < 0) return null;
      Object a = Array.newInstance(c.getComponentType(), n);
      for (int i = 0; i < n; i++) Array.set(a, i, getField(c.getComponentType()));
      return a;
    }
    if (Structure.class.isAssignableFrom(c)) return getStructure(specOf(c));
    if (Enumeration.class.isAssignableFrom(c)) return enumeration(c, int32());
    if (AbstractOptionSetDataType.class.isAssignableFrom(c)) return optionSet(c, UnsignedInteger.getFromBits(int32()));
    if (c == Object.class) return getVariant().getValue();
    return getBuiltin(c);
  }

  private StructureSpecification specOf(Class<?> c)
  {
    try
    {
      return (StructureSpecification) c.getField("SPECIFICATION").get(null);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException("No specification for " + c, e);
    }
  }

  private static Object enumeration(Class<?> c, int value)
  {
    try
    {
      EnumerationSpecification spec = (EnumerationSpecification) c.getField("SPECIFICATION").get(null);
      return spec.createBuilder().setValue(value).build();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException("No specification for " + c, e);
    }
  }

  private static Object optionSet(Class<?> c, UnsignedInteger value)
  {
    try
    {
      Method of = c.getMethod("of", UnsignedInteger.class);
      return of.invoke(null, value);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException("No factory for " + c, e);
    }
  }

  public Variant getVariant()
  {
    int mask = u8();
    if (mask == 0) return Variant.NULL;
    Class<?> c = BuiltinsMap.ID_CLASS_MAP.getRight(new NodeId(0, mask & 0x3F));
    if (c == null)
    {
      throw new IllegalArgumentException("Unknown variant type " + (mask & 0x3F));
    }
    return new Variant((mask & 0x80) != 0 ? getField(Array.newInstance(c, 0).getClass()) : getBuiltin(c));
  }

  private Object getBuiltin(Class<?> c)
  {
    if (c == Boolean.class) return u8() != 0;
    if (c == Byte.class) return (byte) u8();
    if (c == UnsignedByte.class) return UnsignedByte.valueOf(u8());
    if (c == Short.class) return (short) u16();
    if (c == UnsignedShort.class) return UnsignedShort.valueOf(u16());
    if (c == Integer.class) return int32();
    if (c == UnsignedInteger.class) return UnsignedInteger.getFromBits(int32());
    if (c == Long.class) return int64();
    if (c == UnsignedLong.class) return UnsignedLong.getFromBits(int64());
    if (c == Float.class) return Float.intBitsToFloat(int32());
    if (c == Double.class) return Double.longBitsToDouble(int64());
    if (c == String.class) return string();
    if (c == DateTime.class) return DateTime.fromTicks(int64());
    if (c == UUID.class) return guid();
    if (c == ByteString.class) return ByteString.valueOf(bytes());
    if (c == XmlElement.class) return new XmlElement(string());
    if (c == NodeId.class) return nodeId(u8());
    if (c == ExpandedNodeId.class) return expandedNodeId();
    if (c == StatusCode.class) return new StatusCode(UnsignedInteger.getFromBits(int32()));
    if (c == QualifiedName.class) return new QualifiedName(u16(), string());
    if (c == LocalizedText.class) return localizedText();
    if (c == ExtensionObject.class) return extensionObject();
    if (c == DataValue.class) return dataValue();
    if (c == Variant.class) return getVariant();
    if (c == DiagnosticInfo.class) return diagnosticInfo();
    throw new IllegalArgumentException("Cannot decode " + c);
  }

  /**
   * This stub reads only forms 2 to 5, unlike a full OPC UA binary decoder, which also reads the
   * two-byte and four-byte forms 0 and 1, whose namespace is not a 16-bit field.
   */
  private NodeId nodeId(int encoding)
  {
    int ns = u16();
    switch (encoding & 0x0F)
    {
      case 2: return new NodeId(ns, UnsignedInteger.getFromBits(int32()));
      case 3: return new NodeId(ns, string());
      case 4: return new NodeId(ns, guid());
      case 5: return new NodeId(ns, bytes());
      default: throw new IllegalArgumentException("Unknown NodeId encoding " + encoding);
    }
  }

  private ExpandedNodeId expandedNodeId()
  {
    int encoding = u8();
    NodeId id = nodeId(encoding);
    String uri = (encoding & 0x80) != 0 ? string() : null;
    UnsignedInteger server = (encoding & 0x40) != 0 ? UnsignedInteger.getFromBits(int32()) : UnsignedInteger.ZERO;
    return uri != null || server.longValue() != 0 ? new ExpandedNodeId(server, uri, id.getValue()) : new ExpandedNodeId(id);
  }

  private LocalizedText localizedText()
  {
    int mask = u8();
    String locale = (mask & 1) != 0 ? string() : null;
    String text = (mask & 2) != 0 ? string() : null;
    return new LocalizedText(text, locale);
  }

  /** A body whose encoding id the context knows is decoded; any other is kept encoded. */
  private ExtensionObject extensionObject()
  {
    NodeId encodeId = nodeId(u8());
    int kind = u8();
    if (kind == 0) return null;
    byte[] body = bytes();
    StructureSpecification spec = context.getStructureSpecification(UaNodeId.fromLocal(encodeId, context.getNamespaceTable()));
    if (spec == null) return new ExtensionObject(context.getNamespaceTable().toExpandedNodeId(encodeId), ByteString.valueOf(body));
    return new ExtensionObject(new BinaryDecoder(body, context).getStructure(spec));
  }

  /**
   * This stub ignores mask bits 0x10 and 0x20, unlike a full OPC UA decoder, which reads the
   * picosecond fields they announce; if they are set, the rest of the input is misread.
   */
  private DataValue dataValue()
  {
    int mask = u8();
    Variant v = (mask & 1) != 0 ? getVariant() : Variant.NULL;
    StatusCode s = (mask & 2) != 0 ? new StatusCode(UnsignedInteger.getFromBits(int32())) : StatusCode.GOOD;
    DateTime source = (mask & 4) != 0 ? DateTime.fromTicks(int64()) : null;
    DateTime server = (mask & 8) != 0 ? DateTime.fromTicks(int64()) : null;
    return new DataValue(v, s, source, server);
  }

  /**
   * This stub reads only bits 0x10 and 0x20, unlike a full OPC UA decoder, which also reads the
   * other fields the mask flags; any other set bit misaligns the rest of the input.
   */
  private DiagnosticInfo diagnosticInfo()
  {
    int mask = u8();
    if (mask == 0) return null;
    String info = (mask & 0x10) != 0 ? string() : null;
    StatusCode inner = (mask & 0x20) != 0 ? new StatusCode(UnsignedInteger.getFromBits(int32())) : null;
    return new DiagnosticInfo(info, inner);
  }

  private UUID guid()
  {
    long hi = (int32() & 0xFFFFFFFFL) << 32 | (long) u16() << 16 | u16();
    long lo = 0;
    for (int i = 0; i < 8; i++) lo = lo << 8 | u8();
    return new UUID(hi, lo);
  }

  private String string()
  {
    byte[] b = bytes();
    return b == null ? null : new String(b, StandardCharsets.UTF_8);
  }

  private byte[] bytes()
  {
    int n = int32();
    if (n < 0) return null;
    if (n > in.length - pos)
    {
      throw new IllegalArgumentException("Length " + n + " beyond the end of the input");
    }
    byte[] b = new byte[n];
    System.arraycopy(in, pos, b, 0, n);
    pos += n;
    return b;
  }

  private int u8()
  {
    if (pos >= in.length)
    {
      throw new IllegalArgumentException("Read beyond the end of the input");
    }
    return in[pos++] & 0xFF;
  }

  private int u16() { return u8() | u8() << 8; }
  private int int32() { return u16() | u16() << 16; }
  private long int64() { return (int32() & 0xFFFFFFFFL) | (long) int32() << 32; }
}
