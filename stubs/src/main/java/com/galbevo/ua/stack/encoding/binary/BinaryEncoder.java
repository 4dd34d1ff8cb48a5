// Stand-in for the OPC UA SDK's binary encoder (absent): writes values in the OPC UA binary encoding, structures through their specifications.
package com.galbevo.ua.stack.encoding.binary;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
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
import com.galbevo.ua.stack.builtintypes.IdType;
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
import com.galbevo.ua.typedictionary.FieldSpecification;

public class BinaryEncoder
{
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final EncoderContext context;

  public BinaryEncoder(EncoderContext context)
  {
    this.context = context;
  }

  public byte[] toByteArray() { return out.toByteArray(); }

  /** Writes the structure as the body of an extension object: its fields in order. */
  public BinaryEncoder putStructure(Structure s)
  {
    for (FieldSpecification f : s.specification().getFields()) putField(f.getJavaClass(), s.get(f));
    return this;
  }

  private void putField(Class<?> c, Object v)
  {
    if (c.isArray())
    {
      if (v == null)
      {
        int32(-1);
        return;
      }
      int n = Array.getLength(v);
      int32(n);
      for (int i = 0; i < n; i++) putField(c.getComponentType(), Array.get(v, i));
    }
    else if (Structure.class.isAssignableFrom(c))
    {
      if (v == null)
      {
        throw new IllegalArgumentException("A " + c.getSimpleName() + " field may not be null");
      }
      putStructure((Structure) v);
    }
    else if (Enumeration.class.isAssignableFrom(c)) int32(v == null ? 0 : ((Enumeration) v).getValue());
    else if (AbstractOptionSetDataType.class.isAssignableFrom(c)) int64or32((AbstractOptionSetDataType<?, ?, ?, ?>) v);
    else if (c == Object.class) putVariant(v instanceof Variant ? (Variant) v : new Variant(v));
    else putBuiltin(c, v);
  }

  private void int64or32(AbstractOptionSetDataType<?, ?, ?, ?> v) { int32(v == null ? 0 : (int) v.toBits()); }

  public void putVariant(Variant v)
  {
    if (v == null || v.isEmpty())
    {
      out.write(0);
      return;
    }
    Class<?> c = v.getCompositeClass();
    NodeId type = BuiltinsMap.ID_CLASS_MAP.getLeft(c);
    if (type == null)
    {
      throw new IllegalArgumentException("Not a built-in type: " + c);
    }
    int id = ((UnsignedInteger) type.getValue()).intValue();
    if (v.isArray())
    {
      out.write(id | 0x80);
      putField(v.getValue().getClass(), v.getValue());
    }
    else
    {
      out.write(id);
      putBuiltin(c, v.getValue());
    }
  }

  private void putBuiltin(Class<?> c, Object v)
  {
    if (c == Boolean.class) out.write(Boolean.TRUE.equals(v) ? 1 : 0);
    else if (c == Byte.class) out.write(v == null ? 0 : (Byte) v);
    else if (c == UnsignedByte.class) out.write(v == null ? 0 : ((UnsignedByte) v).getValue());
    else if (c == Short.class) int16(v == null ? 0 : (Short) v);
    else if (c == UnsignedShort.class) int16(v == null ? 0 : ((UnsignedShort) v).getValue());
    else if (c == Integer.class) int32(v == null ? 0 : (Integer) v);
    else if (c == UnsignedInteger.class) int32(v == null ? 0 : ((UnsignedInteger) v).intValue());
    else if (c == Long.class) int64(v == null ? 0 : (Long) v);
    else if (c == UnsignedLong.class) int64(v == null ? 0 : ((UnsignedLong) v).toBits());
    else if (c == Float.class) int32(Float.floatToIntBits(v == null ? 0f : (Float) v));
    else if (c == Double.class) int64(Double.doubleToLongBits(v == null ? 0d : (Double) v));
    else if (c == String.class) bytes(v == null ? null : ((String) v).getBytes(StandardCharsets.UTF_8));
    else if (c == DateTime.class) int64(v == null ? 0 : ((DateTime) v).getValue());
    else if (c == UUID.class) guid((UUID) v);
    else if (c == ByteString.class) bytes(v == null ? null : ((ByteString) v).getValue());
    else if (c == XmlElement.class) bytes(v == null ? null : v.toString().getBytes(StandardCharsets.UTF_8));
    else if (c == NodeId.class) nodeId(v == null ? NodeId.NULL : (NodeId) v, 0);
    else if (c == ExpandedNodeId.class) expandedNodeId(v == null ? ExpandedNodeId.NULL : (ExpandedNodeId) v);
    else if (c == StatusCode.class) int32(v == null ? 0 : ((StatusCode) v).getValue().intValue());
    else if (c == QualifiedName.class) qualifiedName(v == null ? QualifiedName.NULL : (QualifiedName) v);
    else if (c == LocalizedText.class) localizedText(v == null ? LocalizedText.EMPTY : (LocalizedText) v);
    else if (c == ExtensionObject.class) extensionObject((ExtensionObject) v);
    else if (c == DataValue.class) dataValue((DataValue) v);
    else if (c == Variant.class) putVariant((Variant) v);
    else if (c == DiagnosticInfo.class) diagnosticInfo((DiagnosticInfo) v);
    else throw new IllegalArgumentException("Cannot encode " + c);
  }

  private void nodeId(NodeId id, int flags)
  {
    IdType t = id.getIdType();
    // All numeric ids use the full form (byte 2, two-byte namespace, four-byte value), never the
    // two- or four-byte short forms the SDK uses when they fit.
    out.write((t == IdType.Numeric ? 2 : t == IdType.String ? 3 : t == IdType.Guid ? 4 : 5) | flags);
    int16(id.getNamespaceIndex());
    if (t == IdType.Numeric) int32(((UnsignedInteger) id.getValue()).intValue());
    else if (t == IdType.String) bytes(((String) id.getValue()).getBytes(StandardCharsets.UTF_8));
    else if (t == IdType.Guid) guid((UUID) id.getValue());
    else bytes(((ByteString) id.getValue()).getValue());
  }

  private void expandedNodeId(ExpandedNodeId id)
  {
    boolean uri = id.getNamespaceUri() != null;
    boolean server = !id.isLocal();
    nodeId(NodeId.get(uri ? 0 : id.getNamespaceIndex(), id.getValue()), (uri ? 0x80 : 0) | (server ? 0x40 : 0));
    if (uri) bytes(id.getNamespaceUri().getBytes(StandardCharsets.UTF_8));
    if (server) int32(id.getServerIndex().intValue());
  }

  private void qualifiedName(QualifiedName q)
  {
    int16(q.getNamespaceIndex());
    bytes(q.getName() == null ? null : q.getName().getBytes(StandardCharsets.UTF_8));
  }

  private void localizedText(LocalizedText t)
  {
    out.write((t.getLocaleId() != null ? 1 : 0) | (t.getText() != null ? 2 : 0));
    if (t.getLocaleId() != null) bytes(t.getLocaleId().getBytes(StandardCharsets.UTF_8));
    if (t.getText() != null) bytes(t.getText().getBytes(StandardCharsets.UTF_8));
  }

  /** A decoded structure is written with its binary encoding id; a null object as the null id. */
  private void extensionObject(ExtensionObject e)
  {
    if (e == null || e.getObject() == null && e.getBody() == null)
    {
      nodeId(NodeId.NULL, 0);
      out.write(0);
      return;
    }
    if (e.getObject() != null)
    {
      UaNodeId encodeId = e.getObject().specification().getBinaryEncodeId();
      nodeId(encodeId.asNodeId(context.getNamespaceTable()), 0);
      out.write(1);
      bytes(new BinaryEncoder(context).putStructure(e.getObject()).toByteArray());
    }
    else
    {
      try
      {
        nodeId(context.getNamespaceTable().toNodeId(e.getEncodeId()), 0);
      }
      catch (com.galbevo.ua.stack.common.ServiceResultException x)
      {
        throw new IllegalArgumentException(x);
      }
      out.write(1);
      bytes(e.getBody().getValue());
    }
  }

  private void dataValue(DataValue d)
  {
    if (d == null)
    {
      out.write(0);
      return;
    }
    // Bit 2 and the status are written even for Good, and picoseconds (0x10, 0x20) never are; the
    // SDK omits a Good status and writes nonzero picoseconds.
    out.write((d.getValue().isEmpty() ? 0 : 1) | 2 | (d.getSourceTimestamp() != null ? 4 : 0) | (d.getServerTimestamp() != null ? 8 : 0));
    if (!d.getValue().isEmpty()) putVariant(d.getValue());
    int32(d.getStatusCode().getValue().intValue());
    if (d.getSourceTimestamp() != null) int64(d.getSourceTimestamp().getValue());
    if (d.getServerTimestamp() != null) int64(d.getServerTimestamp().getValue());
  }

  private void diagnosticInfo(DiagnosticInfo d)
  {
    if (d == null)
    {
      out.write(0);
      return;
    }
    // Only additional info and inner status code are written; the other DiagnosticInfo fields,
    // which the binary encoding defines, are dropped.
    out.write((d.getAdditionalInfo() != null ? 0x10 : 0) | (d.getInnerStatusCode() != null ? 0x20 : 0));
    if (d.getAdditionalInfo() != null) bytes(d.getAdditionalInfo().getBytes(StandardCharsets.UTF_8));
    if (d.getInnerStatusCode() != null) int32(d.getInnerStatusCode().getValue().intValue());
  }

  private void guid(UUID u)
  {
    UUID g = u == null ? new UUID(0, 0) : u;
    long hi = g.getMostSignificantBits();
    int32((int) (hi >>> 32));
    int16((int) (hi >>> 16));
    int16((int) hi);
    for (int i = 7; i >= 0; i--) out.write((int) (g.getLeastSignificantBits() >>> (8 * i)));
  }

  private void bytes(byte[] b)
  {
    if (b == null)
    {
      int32(-1);
      return;
    }
    int32(b.length);
    out.write(b, 0, b.length);
  }

  private void int16(int v)
  {
    out.write(v);
    out.write(v >>> 8);
  }

  private void int32(int v)
  {
    int16(v);
    int16(v >>> 16);
  }

  private void int64(long v)
  {
    int32((int) v);
    int32((int) (v >>> 32));
  }
}
