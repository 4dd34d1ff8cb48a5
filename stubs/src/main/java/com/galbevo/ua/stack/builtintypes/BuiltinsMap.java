// Stand-in for the OPC UA SDK's built-in types (absent): the built-in data type ids and their Java classes.
package com.galbevo.ua.stack.builtintypes;

import java.util.UUID;

import com.galbevo.ua.stack.utils.BijectionMap;

public final class BuiltinsMap
{
  /** Data type id (namespace 0, i=1..25) to Java class, and back. */
  public static final BijectionMap<NodeId, Class<?>> ID_CLASS_MAP = new BijectionMap<>();

  static
  {
    Class<?>[] classes = { Boolean.class, Byte.class, UnsignedByte.class, Short.class, UnsignedShort.class, Integer.class,
      UnsignedInteger.class, Long.class, UnsignedLong.class, Float.class, Double.class, String.class, DateTime.class, UUID.class,
      ByteString.class, XmlElement.class, NodeId.class, ExpandedNodeId.class, StatusCode.class, QualifiedName.class,
      LocalizedText.class, ExtensionObject.class, DataValue.class, Variant.class, DiagnosticInfo.class };
    for (int i = 0; i < classes.length; i++)
    {
      ID_CLASS_MAP.map(new NodeId(0, i + 1), classes[i]);
    }
  }

  private BuiltinsMap()
  {
  }
}
